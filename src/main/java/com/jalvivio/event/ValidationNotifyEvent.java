/*
 * Carries the ids of widgets that failed validation. The list reference is stored and returned as
 * given.
 */
package com.jalvivio.event;

import java.util.List;

public class ValidationNotifyEvent {

    private List<String> invalidWidgetIds;

    public ValidationNotifyEvent(List<String> invalidWidgetIds) {
        this.invalidWidgetIds = invalidWidgetIds;
    }

    public List<String> getInvalidWidgetIds() {
        return invalidWidgetIds;
    }
}
