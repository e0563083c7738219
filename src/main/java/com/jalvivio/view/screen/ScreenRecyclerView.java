/*
 * Extends a scroll-controllable RecyclerView that shows screen widgets from a ScreenWidgetAdapter2
 * and pins copies of the nearest header and footer widgets in two outside containers. One scroll
 * listener, installed at construction, tracks the total and per-gesture vertical offset and sends
 * start, stop and scroll callbacks to registered listeners. The same listener posts an
 * OnScrollBottom bus event near the end of the list and repositions both floating containers on
 * every scroll step. Before scrolling starts, the screen context, the containers and a
 * VirtualLayoutManager must be in place.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnScrollBottom;
import com.jalvivio.layout_managers.ScrollControlableVirtualLayoutManager;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.widget_views.WidgetView;

import java.util.ArrayList;
import java.util.List;

public class ScreenRecyclerView extends ScrollControlableRecyclerView {

    /**
     * Start and stop fire once per change between idle and moving; onScroll passes the total
     * offset and the offset since the current movement began.
     */
    public interface OnScreenScrollListener {
        void onStartScrolling();

        void onStopScrolling();

        void onScroll(float yScroll, float moveOffset);
    }

    private int FLOATING_WIDGET_TAG = 0x234;
    /**
     * Running sum of every dy reported to onScrolled; nothing here resets it, so it measures
     * distance scrolled since construction.
     */
    int yScroll = 0;
    boolean isFloatingHeaders = false;
    boolean isFloatingFooters = false;
    ViewGroup floatingHeaderContainer;
    ViewGroup floatingFooterContainer;
    List<OnScreenScrollListener> listeners = new ArrayList<>();
    ScreenContext screenContext;
    JalvivioBus jalvivioBus;

    /**
     * Turns RecyclerView's three scroll states into a single start event and a single stop event.
     */
    enum MOVEMENT_STATE {IDLE, IN_MOVE}

    MOVEMENT_STATE state = MOVEMENT_STATE.IDLE;

    /**
     * Vertical distance scrolled since the latest idle-to-moving change; reset when a new movement
     * starts.
     */
    float moveOffset = 0.f;

    public ScreenRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as moving, so a drag that turns into a fling is
                // one movement and fires onStartScrolling only once.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (state == MOVEMENT_STATE.IDLE) {
                        moveOffset = 0.f;
                        state = MOVEMENT_STATE.IN_MOVE;
                        for (OnScreenScrollListener listener : listeners) {
                            listener.onStartScrolling();
                        }
                    }
                } else {
                    // The state check keeps a repeated idle report from firing onStopScrolling
                    // again.
                    if (state == MOVEMENT_STATE.IN_MOVE) {
                        state = MOVEMENT_STATE.IDLE;
                        for (OnScreenScrollListener listener : listeners) {
                            listener.onStopScrolling();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                yScroll += dy;
                moveOffset += dy;
                // The cast requires the layout manager to be a VirtualLayoutManager.
                VirtualLayoutManager lm = (VirtualLayoutManager) recyclerView.getLayoutManager();
                int size = lm.getItemCount();
                int lastPosition = lm.findLastVisibleItemPosition();
                // Fires when one of the last three positions is visible, e.g. with 20 items a last
                // visible position of 17 to 19. It posts on every step while there, so subscribers
                // can get repeats, and it needs screenContext set.
                if(lastPosition >= size -3){
                    jalvivioBus.post(new OnScrollBottom(screenContext.getScreenId()));
                }
                // bindFloatingWidgets is passed as the force flag and then cleared, so a forced
                // rebind applies to one step only.
                notifyFloatingHeaders(bindFloatingWidgets);
                notifyFloatingFooters(bindFloatingWidgets);
                bindFloatingWidgets = false;
                // Steps reported while the state is idle update the offsets but are not forwarded
                // to listeners.
                if (state == MOVEMENT_STATE.IN_MOVE) {
                    for (OnScreenScrollListener listener : listeners) {
                        listener.onScroll(yScroll, moveOffset);
                    }
                }
            }
        });
        // Zero durations make adds, moves, changes and removals apply at once. Turning off change
        // animations on a SimpleItemAnimator rebinds a changed item in place instead of
        // crossfading between two holders.
        RecyclerView.ItemAnimator animator = getItemAnimator();
        animator.setAddDuration(0);
        animator.setMoveDuration(0);
        animator.setChangeDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    public int getYScroll() {
        return yScroll;
    }

    public void setFloatingHeaders(boolean floatingHeaders) {
        isFloatingHeaders = floatingHeaders;
    }

    public void setFloatingHeaderContainer(ViewGroup floatingHeaderContainer) {
        this.floatingHeaderContainer = floatingHeaderContainer;
    }

    public void setFloatingFooters(boolean floatingFooters) {
        isFloatingFooters = floatingFooters;
    }

    public void setFloatingFooterContainer(ViewGroup floatingFooterContainer) {
        this.floatingFooterContainer = floatingFooterContainer;
    }

    /**
     * Pins a copy of the nearest header at or above the first visible item in
     * floatingHeaderContainer, or hides the container; force rebinds the copy even if it already
     * shows that widget.
     */
    public void notifyFloatingHeaders(boolean force) {
        if (isFloatingHeaders) {
            // Any other layout manager leaves -1, so the method returns without touching the
            // container.
            int firstPos = -1;
            RecyclerView.LayoutManager lm = getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                firstPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            } else if (lm instanceof VirtualLayoutManager) {
                firstPos = ((VirtualLayoutManager) lm).findFirstVisibleItemPosition();
            }

            if (firstPos == -1) return;
            // e.g. with headers at 3 and 9 and first visible item 7, widget 3 is pinned.
            ScreenWidget widget = getNearestFloatingHeaderWidget(firstPos);
            if (widget != null) {
                floatingHeaderContainer.setVisibility(VISIBLE);
                RelativeLayout floatingView = findAndBindFloatingView(floatingHeaderContainer, widget, false, force);

                // Starting after the first visible item means a header that is itself first
                // visible is not found again as the next one.
                firstPos += 1;
                int nextPos = getNextFloatingHeaderWidgetIdx(firstPos);
                Integer minPos = null;
                if (nextPos != -1) {
                    // The next header limits the copy only when its holder is laid out with a
                    // height above zero; otherwise minPos stays null.
                    RecyclerView.ViewHolder next = findViewHolderForAdapterPosition(nextPos);
                    boolean ok = true;
                    if (next != null) {
                        Integer y = Math.round(next.itemView.getY());
                        if (next.itemView.getMeasuredHeight() <= 0) {
                            ok = false;
                        }
                        if (ok) {
                            minPos = y;
                        }
                    }
                }
                if (minPos != null) {
                    int height = floatingView.getMeasuredHeight();
                    // A 100 px copy with the next header at y 60 gives target -40, and the
                    // container moves 40 px up; at y 150 the target is 50, and the container stays
                    // at 0.
                    int target = minPos - height;
                    if (target < 0) {
                        setHeadersContainerTop(target);
                    } else {
                        setHeadersContainerTop(0);
                    }
                } else {
                    setHeadersContainerTop(0);
                }
            } else {
                // Content before the first header has no header above it, so the pinned area is
                // hidden.
                floatingHeaderContainer.setVisibility(GONE);
            }
        } else if (floatingHeaderContainer != null) {
            floatingHeaderContainer.setVisibility(GONE);
        }
    }

    /**
     * Works like notifyFloatingHeaders at the bottom edge: pins the nearest footer at or below the
     * last visible item and pushes it down while the previous footer's bottom overlaps it.
     */
    public void notifyFloatingFooters(boolean force) {

        if (isFloatingFooters) {
            int lastPos = -1;
            RecyclerView.LayoutManager lm = getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                lastPos = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof VirtualLayoutManager) {
                lastPos = ((VirtualLayoutManager) lm).findLastVisibleItemPosition();
            }
            if (lastPos == -1) return;
            ScreenWidget widget = getNearestFloatingFooterWidget(lastPos);

            if (widget != null) {
                floatingFooterContainer.setVisibility(VISIBLE);
                ViewGroup floatingView = findAndBindFloatingView(floatingFooterContainer, widget, true, force);

                int boundHeight = floatingView.getMeasuredHeight();
                // targetY is where the copy's top sits when it is flush with this view's bottom.
                int targetY = getMeasuredHeight() - boundHeight;

                // Searching from lastPos - 1 finds the earlier footer even when the pinned footer
                // is itself the last visible item.
                int prevPos = getPrevFloatingFooterWidgetIdx(lastPos - 1);

                Integer maxPos = null;
                if (prevPos != -1) {
                    // A null holder means the earlier footer is not laid out, and the copy stays
                    // flush.
                    RecyclerView.ViewHolder prev = findViewHolderForLayoutPosition(prevPos);
                    if (prev != null) {
                        int bottom = prev.itemView.getBottom();
                        maxPos = Math.round(bottom);
                    }
                }

                if (maxPos != null) {
                    // A view 1000 px high and a copy 100 px high give targetY 900; an earlier
                    // footer ending at 950 passes -50, which moves the container 50 px down.
                    if (maxPos >= targetY) {
                        setFooterContainerBottom(targetY - maxPos);
                    } else {
                        setFooterContainerBottom(0);
                    }
                } else {
                    setFooterContainerBottom(0);
                }
            } else {
                floatingFooterContainer.setVisibility(GONE);
            }

        } else if (floatingFooterContainer != null) {
            floatingFooterContainer.setVisibility(GONE);
        }
    }

    /**
     * Positive values are clamped, so the container can only move up past the top edge, never
     * below it.
     */
    private void setHeadersContainerTop(int top) {
        if (top > 0) {
            top = 0;
        }
        floatingHeaderContainer.setY(top);
    }

    /**
     * Puts the container's bottom that many pixels above the view's bottom; e.g. view 1000,
     * container 100 and -50 give Y 950.
     */
    private void setFooterContainerBottom(int bottom) {
        int minTop = getMeasuredHeight() - floatingFooterContainer.getMeasuredHeight();
        floatingFooterContainer.setY(minTop - bottom);
    }

    private void hideAllExcept(ViewGroup container, View floatingView) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == floatingView ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Reuses the child tagged with the widget's item id if its widget type matches; otherwise
     * replaces it with a new ghost view that spans the container's width and, for footers, is
     * aligned to the bottom. All other cached copies are made invisible.
     */
    private WidgetView findAndBindFloatingView(ViewGroup container, ScreenWidget widget, boolean bindToBottom, boolean forceRebind) {
        WidgetView floatingView = container.findViewWithTag(widget.getItemId());
        if (floatingView == null || floatingView.getWidgetTypeId() != widget.getTypeId()) {
            if (floatingView != null) {
                container.removeView(floatingView);
            }
            floatingView = ScreenWidgetAdapter2.createView(getContext(), widget.getTypeId());
            floatingView.setFloatingGhostView(true);
            floatingView.setLayoutTransition(null);
            floatingView.setTag(widget.getItemId());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (bindToBottom) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            container.addView(floatingView, lp);
        }
        hideAllExcept(container, floatingView);
        // Rebinds only when forced or when the copy shows another widget id; -1 is passed as the
        // position.
        if (forceRebind || !floatingView.getWidgetId().equals(widget.getItemId())) {
            floatingView.bind(screenContext, widget, -1);
        }
        return floatingView;
    }

    /**
     * Scans forward from position, inclusive; null when out of range or no footer follows.
     */
    public ScreenWidget getNearestFloatingFooterWidget(int position) {
        if (position >= 0 && position < getItemCount()) {
            for (int i = position; i < getItemCount(); i++) {
                if (getWidgetAt(i).isFooter()) {
                    return getWidgetAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Scans backward from position, inclusive; null when out of range or no header precedes it.
     */
    public ScreenWidget getNearestFloatingHeaderWidget(int position) {
        if (position >= 0 && position < getAdapter().getItemCount()) {
            for (int i = position; i >= 0; i--) {
                if (getWidgetAt(i).isHeader()) {
                    return getWidgetAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Index of the first header at or after position, or -1; used to find the header that pushes
     * the pinned one.
     */
    public int getNextFloatingHeaderWidgetIdx(int position) {
        if (position >= 0 && position < getItemCount()) {
            for (int i = position; i < getItemCount(); i++) {
                if (getWidgetAt(i).isHeader()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the last footer at or before position, or -1; used to find the footer that pushes
     * the pinned one.
     */
    public int getPrevFloatingFooterWidgetIdx(int position) {
        if (position >= 0 && position < getItemCount()) {
            for (int i = position; i >= 0; i--) {
                if (getWidgetAt(i).isFooter()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returning 0 without an adapter makes the range checks fail, so the searches return null or
     * -1.
     */
    private int getItemCount() {
        if (getAdapter() != null) {
            return getAdapter().getItemCount();
        } else {
            return 0;
        }
    }

    /**
     * The cast holds because setAdapter accepts only ScreenWidgetAdapter2.
     */
    public ScreenWidget getWidgetAt(int position) {
        if (position >= getAdapter().getItemCount()) return null;
        return ((ScreenWidgetAdapter2) getAdapter()).getWidgetAt(position);
    }

    public void addListener(OnScreenScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Halves vertical fling speed, e.g. 3000 px/s becomes 1500; horizontal speed is unchanged.
        velocityY = (int) (0.5f * velocityY);
        return super.fling(velocityX, velocityY);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    public void setScreenContext(ScreenContext screenContext) {
        this.screenContext = screenContext;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter, including null, is ignored without error, and the current adapter
        // stays attached.
        if (adapter instanceof ScreenWidgetAdapter2) {
            super.setAdapter(adapter);
        }
    }

    boolean bindFloatingWidgets = false;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // prevent multi touch
        if ((e.getPointerCount() != 1) && e.getAction() == MotionEvent.ACTION_MOVE) {
            // Only MOVE events with more than one pointer are dropped; down and up still reach
            // RecyclerView, so gestures start and end normally.
            return false;
        }

        return super.onTouchEvent(e);
    }

    /**
     * Targets pos - 1, e.g. pos 5 scrolls to position 4; the cast requires a LinearLayoutManager.
     */
    public void scrollPositionToTop(int pos) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        RecyclerView.SmoothScroller smoothScroller = new ScrollControlableVirtualLayoutManager.TopSnappedSmoothScroller(getContext(), (LinearLayoutManager) getLayoutManager());
        smoothScroller.setTargetPosition(pos - 1);
        lm.startSmoothScroll(smoothScroller);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        super.smoothScrollBy(dx, dy, interpolator);
    }

    @Override
    public void addView(View child, int index) {
        // ViewGroup.addView throws for a child that already has a parent, so such a child is
        // logged and skipped.
        if (child.getParent() == null) {
            super.addView(child, index);
        } else {
            Logger.log(Logger.PRIORITY.ERROR, "ScreenRecyclerView", "child has parent");
        }
    }
}
