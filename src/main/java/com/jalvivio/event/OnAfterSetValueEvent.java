/*
 * Carries a string value and the id of the item it targets, both set once in the constructor.
 */
package com.jalvivio.event;

public class OnAfterSetValueEvent {
    private String value;
    private String targetItemId;

    public OnAfterSetValueEvent(String value, String targetItemId) {
        this.value = value;
        this.targetItemId = targetItemId;
    }

    public String getTargetItemId() {
        return targetItemId;
    }

    public String getValue() {
        return value;
    }
}
