package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Pager whose smooth scrolls (auto-scroll, next/prev) take about setDuration milliseconds per
 * page instead of the speed-based default.
 */
public class RecyclerViewPager extends com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager {

    private long duration = 0;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Duration of a one-page smooth scroll in ms; 0 or less keeps the default speed.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // the base records the target page and starts the default scroller, replaced here
        super.smoothScrollToPosition(position);
        final LayoutManager layoutManager = getLayoutManager();
        if (duration <= 0 || layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                int page = layoutManager.canScrollHorizontally() ? RecyclerViewPager.this.getWidth() : RecyclerViewPager.this.getHeight();
                return (int) Math.max(1, Math.ceil(duration * Math.abs(dx) / (double) Math.max(1, page)));
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return calculateTimeForScrolling(dx);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}
