/*
 * RecyclerView that switches scrolling on or off through its layout manager.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalvivio.layout_managers.ScrollControlable;

public class ScrollControlableRecyclerView extends RecyclerView {

    /**
     * ScrollControlable managers get the same flag for both arguments and are checked first.
     * VirtualLayoutManager gets the inverse as no-scrolling, and any other manager is left
     * unchanged.
     */
    public void setScrollEnable(boolean enable) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm instanceof ScrollControlable) {
            ((ScrollControlable) lm).setScrollEnable(enable, enable);
        } else if (lm instanceof VirtualLayoutManager) {
            ((VirtualLayoutManager) lm).setNoScrolling(!enable);
        }
    }

    public ScrollControlableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
