/*
 * Reports a height value for the item with the given id, both fixed at construction.
 */
package com.jalvivio.event;

public class ScreenWidgetHeightEvent {
    private String itemId;
    private int height;

    public ScreenWidgetHeightEvent(String itemId, int height) {
        this.itemId = itemId;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public String getItemId() {
        return itemId;
    }
}
