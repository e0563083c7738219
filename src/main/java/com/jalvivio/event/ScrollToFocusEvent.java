/*
 * Names an item on a screen to scroll to. Note that the constructor takes screenId before itemId.
 */
package com.jalvivio.event;

public class ScrollToFocusEvent {
    private String itemId;
    private String screenId;

    public ScrollToFocusEvent(String screenId, String itemId) {
        this.itemId = itemId;
        this.screenId = screenId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getScreenId() {
        return screenId;
    }
}
