/*
 * Carries one screen id, fixed at construction.
 */
package com.jalvivio.event;

public class OnScrollBottom {

    private String screenId;

    public OnScrollBottom(String screenId) {
        this.screenId = screenId;
    }

    public String getScreenId() {
        return screenId;
    }
}
