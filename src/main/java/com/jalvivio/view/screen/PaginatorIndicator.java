/*
 * Shows a row of page dots inside a horizontal scroller and keeps the dot for the current page
 * selected and scrolled into view. setMax rebuilds the row through notifyDataSetChanged, which
 * makes one ImageView per page from makeSelector, clamps the selected index and calls
 * setCurrentItem; page-change callbacks from the RecyclerViewPager also go to setCurrentItem.
 * Selecting a dot posts a centring scroll held in mIconSelector, which a newer selection or
 * detaching from the window cancels and attaching again re-posts. setPaginator must come before
 * setMax, since icons are only built during a rebuild.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvivio.models.Paginator;
import com.jalvivio.utils.ConversionUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * A PaginatorIndicator is a scrollable view with a row of horizontally laid out icons
 */
public class PaginatorIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener {

    /**
     * Source of the on and off icon files; it is read only when the row is rebuilt, so setting it
     * alone does not restyle existing dots.
     */
    Paginator paginator;
    /**
     * Number of dots to build; stays 0 until setMax is called.
     */
    private int max = 0;

    /**
     * Sole child of the scroller; the child at index i is the dot for page i.
     */
    private final LinearLayout mIconsLayout;

    /**
     * Selected page, kept across rebuilds and clamped by notifyDataSetChanged when the dot count
     * shrinks.
     */
    private int mSelectedIndex;

    /**
     * Pending centring scroll, kept so it can be cancelled or re-posted; it sets itself back to
     * null once it has run.
     */
    private Runnable mIconSelector;

    public PaginatorIndicator(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setHorizontalScrollBarEnabled(false);

        mIconsLayout = new LinearLayout(ctx);
        mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapping the content width lets the row grow wider than the scroller and be scrolled,
        // while centre gravity centres a narrower row.
        addView(mIconsLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void animateToIcon(final int position) {
        final View iconView = mIconsLayout.getChildAt(position);
        // Drops any earlier pending scroll so only the latest selection is scrolled to.
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
        mIconSelector = new Runnable() {
            public void run() {
                // Centres the icon: with icon left 300, icon width 20 and scroller width 200 the
                // target is 300 - (200 - 20) / 2 = 210.
                int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mIconSelector = null;
            }
        };
        // Posted rather than run now, so the positions are read after the rebuilt row has been
        // laid out.
        post(mIconSelector);
    }

    /**
     * make drawable,
     * - without Paginator icons get a plain oval shape
     * - with Paginator icons create a state drawable from them
     */
    private Drawable makeSelector() {
        // Image icons are used only when an on icon is set; the off icon is then decoded as well.
        if(paginator != null && paginator.getIconOn() != null) {
            StateListDrawable s = new StateListDrawable();
            s.setExitFadeDuration(400);
            s.setEnterFadeDuration(400);

            // set dot icons
            Bitmap iconOnBitmap = BitmapFactory.decodeFile(paginator.getIconOn().getPath(getContext()));
            BitmapDrawable iconOnDrawable = new BitmapDrawable(getResources(), iconOnBitmap);
            // The selected entry must be added before the empty state set, because a
            // StateListDrawable takes the first matching entry and an empty set matches every
            // state.
            s.addState(new int[]{android.R.attr.state_selected}, iconOnDrawable);

            Bitmap iconOffBitmap = BitmapFactory.decodeFile(paginator.getIconOff().getPath(getContext()));
            BitmapDrawable iconOffDrawable = new BitmapDrawable(getResources(), iconOffBitmap);
            s.addState(new int[]{}, iconOffDrawable);
            return s;
        }else{
            // No Paginator icons exist
            double size = 100;
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFFFF0000);
            shape.setShape(GradientDrawable.OVAL);
            shape.setBounds(new Rect(0, 0, (int)size, (int)size));
            return shape;
        }
    }

    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        // One dp of margin on each side gives two dp between adjacent dots.
        final int margin = ConversionUtils.dp2roundPx(getContext(), 1);
        for (int i = 0; i < max; i++) {
            ImageView iView = new ImageView(getContext(), null);
            // Each dot gets its own drawable, since a drawable's selected state is held per
            // instance.
            iView.setImageDrawable(makeSelector());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mIconsLayout.addView(iView, params);
        }
        // Example: selected 5 with max 3 becomes 2; with max 0 it becomes 0 and, with no children,
        // nothing is selected.
        if (mSelectedIndex >= max) {
            mSelectedIndex = Math.max(max - 1, 0);
        }
        // Re-applies the stored selection to the new children and centres it.
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts a scroll that detaching cancelled but kept.
        if (mIconSelector != null) {
            // Re-post the selector we saved
            post(mIconSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The runnable is kept so attaching again can re-post it.
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
    }

    /**
     * A position outside the child range is still stored, but leaves every dot unselected and
     * posts no scroll.
     */
    public void setCurrentItem(int position) {
        mSelectedIndex = position;
        final int tabCount = mIconsLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mIconsLayout.getChildAt(i);
            final boolean isSelected = (i == position);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToIcon(position);
            }
        }
    }

    public void setMax(int size){
        this.max = size;
        notifyDataSetChanged();
    }

    @Override
    public void OnPageChanged(int i, int i1) {
        // The first argument is taken as the new page; the second is not used.
        setCurrentItem(i);
    }

    public void setPaginator(Paginator paginator) {
        this.paginator = paginator;
    }
}
