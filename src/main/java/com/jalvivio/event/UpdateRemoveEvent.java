/*
 * Holds a single item id, fixed at construction.
 */
package com.jalvivio.event;

public class UpdateRemoveEvent {
    String itemId;

    public UpdateRemoveEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
