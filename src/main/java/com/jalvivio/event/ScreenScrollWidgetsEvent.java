/*
 * Carries a vertical scroll amount together with the RecyclerView it came from. Only the amount
 * has a getter.
 */
package com.jalvivio.event;

import androidx.recyclerview.widget.RecyclerView;

public class ScreenScrollWidgetsEvent {

    private RecyclerView parent;
    private int yScroll;

    public ScreenScrollWidgetsEvent(RecyclerView parent, int yScroll) {
        this.parent = parent;
        this.yScroll = yScroll;
    }

    public int getYScroll() {
        return yScroll;
    }
}
