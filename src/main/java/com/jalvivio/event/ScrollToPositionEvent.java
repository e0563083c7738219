/*
 * Carries a screen id and a position index. Only the screen id has a getter.
 */
package com.jalvivio.event;

public class ScrollToPositionEvent {

    private String screenId;
    private int position;

    public ScrollToPositionEvent(String screenId, int position) {
        this.screenId = screenId;
        this.position = position;
    }

    public String getScreenId() {
        return screenId;
    }
}
