package com.jalvivio.view.screen;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.OnBannerScroll;
import com.jalvivio.models.Banner;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.SimpleImageWidget;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.widget_views.WidgetView;
import com.squareup.otto.Subscribe;

/**
 * One page of a banner widget: its widget over an optional parallax widget. A parallax image is
 * parallaxFactor times as wide as the page and slides slower than the page while the pager scrolls.
 */
public class BannerView extends RelativeLayout {

    JalvivioBus jalvivioBus;
    ScreenActionExecutor executor;
    ViewGroup parallaxContainer;
    ViewGroup widgetContainer;

    WidgetView parallaxView;
    WidgetView widgetView;
    float parallaxFactor = 1.5f;

    public BannerView(Context context) {
        super(context);
    }

    void initUi() {
        // pages of the horizontal pager take its full width
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClipChildren(true);
    }

    public void bind(ScreenContext screenContext, Banner banner, float parallaxFactor) {
        this.parallaxFactor = parallaxFactor;
        executor.setScreenContext(screenContext);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        widgetView = bindWidget(widgetContainer, widgetView, banner.getWidget(), screenContext, width);
        int parallaxWidth = banner.getParallaxWidget() instanceof SimpleImageWidget && parallaxFactor > 1f
                ? Math.round(width * parallaxFactor) : width;
        parallaxView = bindWidget(parallaxContainer, parallaxView, banner.getParallaxWidget(), screenContext, parallaxWidth);
        if (parallaxView != null) {
            parallaxView.getLayoutParams().width = parallaxWidth != width ? parallaxWidth : LayoutParams.MATCH_PARENT;
        }
        ScreenUtils.initClick(executor, this, banner.getBehavior());
        updateParallax();
    }

    /**
     * Reuses the container's view when it shows the same widget type, otherwise creates one.
     */
    private WidgetView bindWidget(ViewGroup container, WidgetView view, ScreenWidget widget, ScreenContext screenContext, int width) {
        if (widget == null) {
            container.removeAllViews();
            container.setVisibility(GONE);
            return null;
        }
        container.setVisibility(VISIBLE);
        if (view == null || view.getWidgetTypeId() != widget.getTypeId()) {
            container.removeAllViews();
            view = ScreenWidgetAdapter2.createView(getContext(), widget);
            container.addView(view);
        }
        view.bind(screenContext, widget, width);
        return view;
    }

    /**
     * Page offset x (-width..width) moves the wider parallax image by only part of it: centred at
     * x = 0, its left edge at the page's left edge at x = -width, its right edge at x = width.
     */
    void updateParallax() {
        if (parallaxView == null || !(parallaxView.getWidget() instanceof SimpleImageWidget)) {
            return;
        }
        int width = getWidth();
        if (width == 0 || parallaxFactor <= 1f) {
            parallaxView.setTranslationX(0);
            return;
        }
        float x = Math.max(-width, Math.min(width, getLeft()));
        parallaxView.setTranslationX(-(parallaxFactor - 1f) / 2f * (width + x));
    }

    @Subscribe
    public void onBannerScroll(OnBannerScroll event) {
        updateParallax();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateParallax();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        jalvivioBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jalvivioBus.unregister(this);
    }
}
