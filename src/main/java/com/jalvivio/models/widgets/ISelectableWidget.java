/*
 * Contract for widgets with an on/off selection state, keyed by item id and carrying attached
 * data.
 */
package com.jalvivio.models.widgets;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface ISelectableWidget {

    String getItemId();

    ObjectNode getData();

    boolean isSelected();

    void setSelected(final boolean selected);
}
