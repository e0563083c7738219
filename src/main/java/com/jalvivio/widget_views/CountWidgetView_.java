/*
 * Builds a count widget view that is ready to use. The constructor sets the superclass's bus,
 * executor and debug text size. build() then inflates the w_count layout and binds its text view.
 * Inflation reaches the lookup through an OnViewChangedNotifier owned by each instance, with which
 * init_ registered this view. The @Subscribe overrides pass every bus event unchanged to the
 * superclass implementation.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountWidgetView_
    extends CountWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called again after build().
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CountWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built from a Context alone is never inflated from XML by the framework, so build()
     * calls onFinishInflate itself. This way textView is set before bind uses it.
     */
    public static CountWidgetView build(Context context) {
        CountWidgetView_ instance = new CountWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is made current only for the registration that follows, then
        // the earlier notifier is restored so it is left unchanged.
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
            RelativeLayout.inflate(getContext(), R.layout.w_count, this);
            // Hands this view to onViewChanged now that the w_count children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The id must point to a TextView, otherwise the cast throws ClassCastException.
        textView = ((TextView) hasViews.internalFindViewById(R.id.w_count_text));
        privateInitUi();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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
