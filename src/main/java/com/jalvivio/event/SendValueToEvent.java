/*
 * Carries a string value and the id of the item it should reach. The value comes first in the
 * constructor.
 */
package com.jalvivio.event;

public class SendValueToEvent {

    private String value;
    private String targetItemId;

    public SendValueToEvent(String value, String targetItemId) {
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
