/*
 * Tells which item on which screen gained or lost input focus. All three values are fixed at
 * construction.
 */
package com.jalvivio.event;

public class InputFocusEvent {
    private String screenId;

    private String itemId;
    private boolean hasFocus;

    public InputFocusEvent(String screenId, String itemId, boolean hasFocus) {
        this.screenId = screenId;
        this.itemId = itemId;
        this.hasFocus = hasFocus;
    }

    public String getItemId() {
        return itemId;
    }

    public String getScreenId() {
        return screenId;
    }

    /**
     * True when the item gained focus and false when it lost it.
     */
    public boolean isHasFocus() {
        return hasFocus;
    }
}
