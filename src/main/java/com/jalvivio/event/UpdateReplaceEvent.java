/*
 * Carries one item id, set once and read back unchanged.
 */
package com.jalvivio.event;

public class UpdateReplaceEvent {

    private String itemId;

    public UpdateReplaceEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
