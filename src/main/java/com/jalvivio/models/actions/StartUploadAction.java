/*
 * A widget action with no fields or overrides, so everything comes from WidgetAction.
 */
package com.jalvivio.models.actions;

public class StartUploadAction extends WidgetAction {

}
