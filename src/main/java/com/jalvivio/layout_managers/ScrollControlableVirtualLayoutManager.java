package com.jalvivio.layout_managers;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * Screen list layout whose scrolling can be switched off without vlayout's no-scrolling mode
 * (which also changes how the items are laid out).
 */
public class ScrollControlableVirtualLayoutManager extends VirtualLayoutManager implements ScrollControlable {

    public ScrollControlableVirtualLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void setScrollEnable(boolean vertical, boolean horizontal) {
        // only the direction of the layout's orientation can ever scroll
        setCanScrollVertically(vertical && getOrientation() == VERTICAL);
        setCanScrollHorizontally(horizontal && getOrientation() == HORIZONTAL);
    }

    /**
     * Smooth scroller that stops with the target item at the top of the list.
     */
    public static class TopSnappedSmoothScroller extends LinearSmoothScroller {

        private final LinearLayoutManager layoutManager;

        public TopSnappedSmoothScroller(Context context, LinearLayoutManager layoutManager) {
            super(context);
            this.layoutManager = layoutManager;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return layoutManager.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
