/*
 * Shows a BannerWidget as a horizontal, paged carousel with a page indicator and optional timed
 * auto-scroll. bind prefetches banner media, sizes the banner frames and parallax frames, gives
 * the banners to the adapter, and jumps the pager to a large start position. A Handler message
 * drives auto-scroll. The message is cancelled on any scroll-state change, on window detach and on
 * hiding. It is queued again when the visible pager settles, on attach, on showing and at the end
 * of bind.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.adapter.BannerAdapter;
import com.jalvivio.event.OnBannerScroll;
import com.jalvivio.models.Banner;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.widgets.BannerWidget;
import com.jalvivio.models.widgets.SimpleImageWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.view.screen.PaginatorIndicator;
import com.jalvivio.view.screen.RecyclerViewPager;

public class BannerWidgetView extends WidgetView<BannerWidget> {

    RecyclerViewPager pager;

    PaginatorIndicator pageIndicator;

    BannerAdapter bannerAdapter;

    /**
     * Pager position at the last idle scroll state, compared with the new position to tell whether
     * the pager last moved forward or back.
     */
    private int oldPosition = 0;
    /**
     * Either +1 or -1; auto-scroll keeps going in the direction of the last settled move.
     */
    private int autoScrollDirection = 1;
    /**
     * Milliseconds between auto-scroll steps; bind replaces this with the model's value.
     */
    private long autoScrollInterval = 5000L;
    LinearLayoutManager linearLayoutManager;

    /**
     * Only message 0 is ever sent, so removeMessages(0) cancels any pending auto-scroll step.
     */
    Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // postpone autoscroll
            slideHandler.sendEmptyMessageDelayed(0, autoScrollInterval);

            // The next step is queued before this scroll starts, so the loop goes on until
            // something removes the message. With direction -1, the pager steps back, for example
            // from 1073741823 to 1073741822.
            int position = pager.getCurrentPosition() + autoScrollDirection;

            // next position, or next imaginary position
            pager.smoothScrollToPosition(position);
            if (BannerAdapter.BANNER_TAG_ENABLE) {
                Logger.log(Logger.PRIORITY.INFO, "BannerAdapter", "smoothScrollToPosition %d", position);
            }
        }
    };

    public BannerWidgetView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    private void startAutoScroll() {
        // Does nothing before the first bind or when the model turns auto-scroll off. Otherwise it
        // clears any pending step first, so at most one step is queued.
        if (widget == null || !widget.isAutoscroll()) {
            return;
        }

        stopAutoScroll();

        slideHandler.sendEmptyMessageDelayed(0, autoScrollInterval);
    }

    public void prepareView() {
        // A 350 ms scroll duration applies until bind sets the model's duration.
        pager.setDuration(350);
        pager.setClickable(false);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                jalvivioBus.post(new OnBannerScroll());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state change, including the start of a drag, cancels the pending step. Only
                // a visible pager that has come to rest updates the indicator and restarts
                // auto-scroll.
                slideHandler.removeMessages(0);
                if (isVisible && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = pager.getCurrentPosition();
                    // correct position for indicator and start autoScroll.
                    int computedPosition = computeCorrectPosition(position);
                    pageIndicator.setCurrentItem(computedPosition);
                    // Example: the first settle after bind has oldPosition 0 and position
                    // 1073741823, which gives direction +1; a later settle at 1073741822 gives -1.
                    // An unchanged position keeps the previous direction.
                    if (position != oldPosition) autoScrollDirection = position - oldPosition > 0 ? 1 : -1;
                    oldPosition = position;
                    startAutoScroll();
                }

                jalvivioBus.post(new OnBannerScroll());
            }
        });

        // Horizontal and not reversed, so adapter positions run left to right.
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(linearLayoutManager);
        pager.setAdapter(bannerAdapter);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        if (isVisible) {
            bind(screenContext, widget, parentContainerWidthPx);
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    private void stopAutoScroll() {
        slideHandler.removeMessages(0);
    }

    @Override
    public void bind(final ScreenContext screenContext, BannerWidget banners, int parentContainerWidthPx) {
        super.bind(screenContext, banners, parentContainerWidthPx);

        setClipToPadding(true);
        setClipChildren(true);

        for (Banner banner : banners.getBanners()) {
            //Prefetch widget image.
            if (banner.getParallaxWidget() != null) {
                banner.getParallaxWidget().prefetchMedia(getContext());
            }
            if (banner.getWidget() != null) {
                banner.getWidget().prefetchMedia(getContext());
            }
        }

        bannerAdapter.setScreenContext(screenContext);
        bannerAdapter.setParallaxFactor(banners.getParalaxWidthRatio());

        // Page indicator UI
        pageIndicator.setPaginator(banners.getPaginator());
        pageIndicator.setMax(banners.getBanners().size());
        // Model values are multiplied by 1000, from seconds to milliseconds: an interval of 2.5
        // gives 2500 ms between steps.
        autoScrollInterval = (long)(1000 * banners.getAutoscrollInterval());
        pager.setDuration((long)(1000 * banners.getAutoscrollDuration()));

        // With one banner or none there is nothing to page through, so the indicator is hidden.
        if (banners.getBanners().size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // Stops any step queued under the previous binding while frames and adapter data change;
        // auto-scroll restarts at the end of bind.
        stopAutoScroll();
        // Determine width of item, custom logic
        for (final Banner banner : banners.getBanners()) {
            if (banner.getWidget() != null) banner.getWidget().setFrame(banners.getFrame());
            if (banner.getParallaxWidget() != null
                    && banner.getParallaxWidget() instanceof SimpleImageWidget) {

                // Only a parallax widget that is a SimpleImageWidget gets a frame. The frame is as
                // tall as the banner frame and as wide as the container in dp times the ratio: if
                // px2dp returns 360 and the ratio is 1.5, the frame is 540 wide.
                Frame frame = banners.getFrame();
                float dpWidth = ConversionUtils.px2dp(getContext(), parentContainerWidthPx);
                dpWidth = dpWidth * banners.getParalaxWidthRatio();
                Frame parallaxFrame = new Frame(0f, 0f, dpWidth, frame.getHeight());
                banner.getParallaxWidget().setFrame(parallaxFrame);
            }
        }

        // With no banners, the adapter is left as it was. Otherwise the pager jumps to 1073741823,
        // which computeCorrectPosition maps to page 0.
        if (!banners.getBanners().isEmpty()) {
            bannerAdapter.setBanners(widget.getBanners());
            pager.scrollToPosition(1073741823);
            pageIndicator.notifyDataSetChanged();
        }

        startAutoScroll();
    }

    /**
     * Maps a pager position to a banner index, taking 1073741823 as index 0. Adding size keeps the
     * result non-negative, because Java's % keeps the sign of the dividend. With 3 banners,
     * 1073741825 gives 2, and 1073741821 gives (-2 + 3) % 3 = 1.
     */
    private int computeCorrectPosition(int position) {
        int size = widget.getBanners().size();
        return ((position - 1073741823) % size + size) % size;
    }

}
