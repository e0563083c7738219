/*
 * Carries one item id, set in the constructor.
 */
package com.jalvivio.event;

public class UpdateAppendEvent {

    String itemId;

    public UpdateAppendEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
