/*
 * Concrete StepIndicatorWidgetView that inflates the w_step_indicator layout and connects its
 * container view. build creates an instance and calls onFinishInflate, which inflates the layout
 * once and then triggers onViewChanged to assign the container and run privateInitUi. The
 * constructor sets the executor, bus and debug text size before any of this. The @Subscribe
 * methods re-declare the base class's bus handlers and delegate to them.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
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
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepIndicatorWidgetView_
    extends StepIndicatorWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a repeated onFinishInflate call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listener registered in init_ and delivers the view-found callback to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StepIndicatorWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static StepIndicatorWidgetView build(Context context) {
        StepIndicatorWidgetView_ instance = new StepIndicatorWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is current only while registering; the previous one is put back
        // at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // Assigned in the constructor, so present before any bind.
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_step_indicator, this);
            // Triggers onViewChanged only after the layout is inflated, so the container lookup
            // can succeed.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container is the only child view this class assigns.
        container = ((ViewGroup) hasViews.internalFindViewById(R.id.w_step_indicator_container));
        privateInitUi();
    }

    /**
     * Lets the caller receive the found view as any View subtype without an explicit cast.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each handler below only delegates to the base class implementation.
     */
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
