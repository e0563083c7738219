/*
 * Subclass of BannerView that inflates R.layout.view_banner into itself, finds its parallax and
 * widget containers and fills the jalvivioBus and executor fields. The constructor runs init_,
 * which registers this view for view-changed callbacks on its own notifier. onFinishInflate then
 * inflates the layout once and fires that notifier, so onViewChanged can look up the containers
 * and call initUi. Code that creates the view without XML calls build, which runs onFinishInflate
 * itself. onBannerScroll is repeated here only to carry Otto's @Subscribe.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnBannerScroll;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerView_
    extends BannerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate, because onFinishInflate can be reached both from build and from the
     * framework; without it the layout would be added to this view twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate the layout.
     */
    public static BannerView build(Context context) {
        BannerView_ instance = new BannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped for this instance's own, so the registration below lands
        // on it. The previous notifier is then put back, so views built afterwards are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_banner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both containers stay null until this callback runs, and initUi relies on them being set,
        // so it is called last.
        parallaxContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.view_banner_parallax));
        widgetContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.view_banner_widget));
        initUi();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    @Subscribe
    public void onBannerScroll(OnBannerScroll event) {
        super.onBannerScroll(event);
    }
}
