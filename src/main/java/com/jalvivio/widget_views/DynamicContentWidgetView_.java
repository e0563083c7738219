/*
 * Builds a dynamic content widget view that is ready to use, and moves its label updates onto the
 * main thread. The constructor sets the superclass's bus, executor and debug text size. build()
 * then inflates the w_dynamic_content layout and binds the label view. The superclass's timer
 * calls updateText from a background thread, so the override here posts the real update through
 * UiThreadExecutor. The @Subscribe overrides pass every bus event unchanged to the superclass.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicContentWidgetView_
    extends DynamicContentWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures w_dynamic_content is inflated only once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DynamicContentWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Without XML inflation, the framework never calls onFinishInflate. build() calls it so
     * labelView is set before bind and the timer use it.
     */
    public static DynamicContentWidgetView build(Context context) {
        DynamicContentWidgetView_ instance = new DynamicContentWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The registration only reaches this instance's notifier while it is current, so the old
        // notifier is saved here and put back at the end of init_.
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
            RelativeLayout.inflate(getContext(), R.layout.w_dynamic_content, this);
            // Calls onViewChanged now that the label exists in the view tree.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The id must point to a TextView, or the cast throws ClassCastException.
        labelView = ((TextView) hasViews.internalFindViewById(R.id.w_dynamic_content_label));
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

    @Override
    protected void updateText() {
        // Timer ticks call this off the main thread, so the superclass update is queued to the
        // main thread with delay 0 before it touches labelView. The direct call in startUpdating
        // is queued the same way rather than run inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DynamicContentWidgetView_.super.updateText();
            }
        }, 0);
    }

}
