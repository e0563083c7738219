package com.jalvivio.models.widgets;

import com.jalvivio.models.Group;

/**
 * Enables interaction with widgets that are groupable
 */
public interface IGroupableWidget {

    /**
     * OptionWidget returns null here when the payload omits group.
     */
    Group getGroup();

    String getItemId();
}
