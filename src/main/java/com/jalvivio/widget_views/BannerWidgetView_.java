/*
 * Concrete BannerWidgetView that inflates the w_banner layout into itself, finds the pager and the
 * page indicator, and injects the executor, the event bus, the banner adapter and the debug text
 * size. The constructor runs the injections, so bannerAdapter is set before onFinishInflate
 * inflates the layout. onViewChanged then calls prepareView, which hands that adapter to the
 * pager. Bus handlers are redeclared with @Subscribe and defer to the inherited ones.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivio.adapter.BannerAdapter_;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.jalvivio.view.screen.PaginatorIndicator;
import com.jalvivio.view.screen.RecyclerViewPager;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerWidgetView_
    extends BannerWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Limits inflation, view lookup and prepareView to a single run; prepareView adds a scroll
     * listener each time it runs, so a second run would register a second listener.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly, because the framework does so only for views inflated from
     * XML.
     */
    public static BannerWidgetView build(Context context) {
        BannerWidgetView_ instance = new BannerWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous static notifier is saved and restored, so the registration below goes only
        // to this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        // Must be assigned here, before inflation, because prepareView passes it to the pager.
        bannerAdapter = BannerAdapter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_banner, this);
            // Triggers onViewChanged on this view once the children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((RecyclerViewPager) hasViews.internalFindViewById(R.id.w_banner_pager));
        pageIndicator = ((PaginatorIndicator) hasViews.internalFindViewById(R.id.w_banner_page_indicator));
        // privateInitUi runs before prepareView, and both run only after the pager and indicator
        // fields are assigned.
        privateInitUi();
        prepareView();
    }

    /**
     * Unchecked cast: the caller's expected type is only checked when the result is used.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

}
