/*
 * Shows a set of child image widgets as a horizontal pager, with a page indicator, a title and a
 * list of image labels. prepareView sets up the adapter and a scroll listener once the child views
 * exist. bind then sizes the pager to the tallest estimated image and fills the adapter,
 * indicator, title and labels. Page moves reach OnPageChanged from the scroll listener and from
 * the next/prev actions; it reports the direction to the executor and keeps the page field and
 * indicator in step. A parent-scroll event fades the title and offsets the pager when the widget
 * has parallax settings.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.adapter.ImageSetAdapter;
import com.jalvivio.event.ImageGalleryCloseEvent;
import com.jalvivio.event.ScreenScrollWidgetsEvent;
import com.jalvivio.models.ImageLabel;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.SetImageWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.view.screen.ImageLabelView;
import com.jalvivio.view.screen.ImageLabelView_;
import com.jalvivio.view.screen.PaginatorIndicator;
import com.jalvivio.view.screen.RecyclerViewPager;
import com.jalvivio.view.screen.TitleView;
import com.squareup.otto.Subscribe;

public class SetImageWidgetView extends WidgetView<SetImageWidget> {

    RecyclerViewPager viewPager;
    PaginatorIndicator pageIndicator;
    LinearLayout labelsView;
    TitleView titleView;
    ImageSetAdapter imageSetAdapter;
    /**
     * Last page passed to OnPageChanged; the next call compares against it to tell the direction
     * of the move.
     */
    int page = 0;

    /**
     * While true, the next OnPageChanged call updates page and indicator without notifying the
     * executor, then clears the flag.
     */
    boolean blockChangePageEventFlag = false;

    public SetImageWidgetView(Context context) {
        super(context);
    }

    /**
     * Takes the largest positive height estimate among the child widgets and converts it from dp
     * to rounded pixels. If no estimate is positive it returns -1, which as a layout height is
     * MATCH_PARENT. For example, estimates of 120, 0 and 180 give 180 dp converted to pixels.
     */
    private int getMaxImagesHeight() {
        float maxHeight = 0;
        for (ScreenWidget widget : widget.getWidgets()) {
            float heightEstimation = widget.getHeightEstimation(screenContext);
            if (heightEstimation > 0) {
                maxHeight = (heightEstimation > maxHeight) ? heightEstimation : maxHeight;
            }
        }

        if (maxHeight == 0) {
            return -1;
        } else {
            return ConversionUtils.dp2roundPx(getContext(), maxHeight);
        }
    }

    public void OnPageChanged(int newPosition, int actualPage) {
        if (!blockChangePageEventFlag) {
            // For example, moving from page 2 to 3 gives -1, a forward move, so onScrollPageNext
            // runs; equal pages notify nothing.
            int pageShift = page - actualPage;
            if (pageShift < 0) {
                executor.onScrollPageNext(widget.getBehavior());
            } else if (pageShift > 0) {
                executor.onScrollPagePrev(widget.getBehavior());
            }
        }
        // Cleared on every call, so one suppression absorbs exactly one callback.
        blockChangePageEventFlag = false;
        page = actualPage;
        pageIndicator.setCurrentItem(page);
    }

    @Subscribe
    public void onImageGalleryClose(ImageGalleryCloseEvent event) {
        // Reacts only to events for this widget's id; the null check skips views not yet bound.
        if (widget != null && widget.getItemId().equals(event.getWidgetId())) {
            viewPager.scrollToPosition(event.getIndex());
        }
    }

    @Subscribe
    public void onParentScroll(ScreenScrollWidgetsEvent event) {
        if (widget != null && widget.getParallax() != null) {
            float y = getY();

            //Title handling
            int viewPagerDeltaY = 0;
            if (y < 0) {
                // When the widget's top is above the screen, the pager is pushed down by half that
                // distance, so it scrolls at half speed; y = -200 gives 100.
                viewPagerDeltaY = Math.round(y / 2) * -1;
            }
            // |y| is distance from top of screen to this top of WidgetView.
            // getMeasuredHeight() is height of this widget + title view
            // we want to begin fading after title move 50% of this widget height
            // so we take top of Widget + 50% of its height
            float begin = (y + getMeasuredHeight() / 2);
            float end = getMeasuredHeight() / 2;
            // So fading will start when this top + 50% of height is the same as top of the screen
            float delta = begin / end;

            // Clamps delta to the 0..1 alpha range. For example, a measured height of 400 and y =
            // -100 give (-100 + 200) / 200 = 0.5.
            if (delta > 1) {
                delta = 1;
            }
            if (delta < 0) {
                delta = 0;
            }
            titleView.setAlpha(delta);
            viewPager.setY(viewPagerDeltaY);
        }
    }

    public void onNext() {
        int position = viewPager.getCurrentPosition();
        // Index of the last item, used as the upper bound for a forward step.
        int last = imageSetAdapter.getItemCount() - 1;
        int newPosition = position + 1;
        if (newPosition >= last) {
            newPosition = last;
        }
        // The flag is cleared first so that OnPageChanged reports the move to the executor. It is
        // then set to absorb the idle callback that follows the smooth scroll.
        blockChangePageEventFlag = false;
        OnPageChanged(position, newPosition);
        blockChangePageEventFlag = true;
        viewPager.smoothScrollToPosition(newPosition);
    }

    /**
     * Stops at index 0. The flag is handled the same way, and for the same reason, as in onNext.
     */
    public void onPrev() {
        // With the pager at index 0 the target stays 0, so OnPageChanged sees no shift and reports
        // nothing.
        int position = viewPager.getCurrentPosition();
        int newPosition = position - 1;
        if (newPosition < 0) {
            newPosition = 0;
        }
        blockChangePageEventFlag = false;
        OnPageChanged(position, newPosition);
        blockChangePageEventFlag = true;
        viewPager.smoothScrollToPosition(newPosition);
    }

    /**
     * Must run after the child views are assigned, since it uses viewPager, and before bind, which
     * uses imageSetAdapter. Single-page fling starts off; bind turns it on when paging is enabled.
     */
    void prepareView() {
        imageSetAdapter = new ImageSetAdapter();
        viewPager.setRecycledViewPool(getScreenActivity().getViewPool());
        viewPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        viewPager.setAdapter(imageSetAdapter);
        viewPager.setDuration(350);
        viewPager.setSinglePageFling(false);
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When a scroll settles, the final position is reported; after onNext or onPrev
                // the flag makes this call only sync page and indicator.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    SetImageWidgetView.this.OnPageChanged(-1, viewPager.getCurrentPosition());
                }
            }
        });
    }

    @Override
    public void bind(ScreenContext screenContext, SetImageWidget widget, int index) {
        super.bind(screenContext, widget, index);

        imageSetAdapter.setScreenContext(screenContext);
        // Gets -1 (match parent) when no child has a positive height estimate.
        viewPager.getLayoutParams().height = getMaxImagesHeight();
        if (widget.getInteraction() != null && widget.getInteraction().isPagingEnabled()) {
            viewPager.setSinglePageFling(true);
        } else {
            viewPager.setSinglePageFling(false);
        }

        viewPager.requestLayout();

        pageIndicator.setPaginator(widget.getPaginator());

        imageSetAdapter.setWidgets(widget.getWidgets());
        // The indicator is shown only when there are at least two images.
        if (widget.getWidgets().size() > 1) {
            pageIndicator.setVisibility(VISIBLE);
        } else {
            pageIndicator.setVisibility(GONE);
        }
        pageIndicator.setMax(widget.getWidgets().size());
        titleView.bind(widget.getTitleView(), null, index);

        // Cleared first so rebinding does not stack labels from earlier binds.
        labelsView.removeAllViews();
        for (ImageLabel imageLabel : widget.getImageLabels()) {
            ImageLabelView imageLabelView = ImageLabelView_.build(getContext());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ConversionUtils.dp2roundPx(getContext(), 5), 0, 0);

            labelsView.addView(imageLabelView, layoutParams);
            imageLabelView.bind(imageLabel);
        }
    }

    @Override
    protected boolean handleAction(Action action) {
        // "next" and "prev" move the pager by one item; any other type goes to the base class.
        switch (action.getType()) {
            case "next":
                onNext();
                return true;
            case "prev":
                onPrev();
                return true;
            default:
                return super.handleAction(action);
        }
    }
}
