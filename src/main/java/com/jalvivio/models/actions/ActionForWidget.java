/*
 * Lets an action report the id of the widget item it applies to.
 */
package com.jalvivio.models.actions;

public interface ActionForWidget {

  String getItemId();
}
