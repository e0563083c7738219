/*
 * Builds a carousel widget view that is ready to use. Construction fills the superclass's bus,
 * executor and debug text size. build() then inflates the w_carousel layout, finds the recycler
 * view and runs the superclass setup. Each instance owns an OnViewChangedNotifier that links
 * inflation to view lookup, so onViewChanged runs only because init_ registered this view with it.
 * The bus handler overrides only carry @Subscribe on this concrete class, and each one passes its
 * event straight to the superclass.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.jalvivio.view.screen.ScrollControlableRecyclerView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarouselWidgetView_
    extends CarouselWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound at most once, even when both build() and the
     * framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarouselWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created from a Context alone is not inflated from XML, so nothing else would call
     * onFinishInflate. Calling it here means the children exist before the view is returned.
     */
    public static CarouselWidgetView build(Context context) {
        CarouselWidgetView_ instance = new CarouselWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current. This instance's
        // notifier is therefore made current first, and the previous one is restored at the end so
        // any enclosing setup keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_carousel, this);
            // Calls onViewChanged on this view now that the inflated children can be found.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the view under this id has another type, this cast fails with ClassCastException.
        // After the lookup, privateInitUi runs and then prepareView.
        widgetList = ((ScrollControlableRecyclerView) hasViews.internalFindViewById(R.id.w_carousel_recycler_view));
        privateInitUi();
        prepareView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's explicit cast decides the real type check.
        return ((T) findViewById(id));
    }

    @Subscribe
    @Override
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    @Override
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Subscribe
    @Override
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    @Override
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Subscribe
    @Override
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Subscribe
    @Override
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Subscribe
    @Override
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

}
