/*
 * Completes SelectAmountWidgetView with the AndroidAnnotations lifecycle and threading. The
 * constructor injects the debug text size, action executor and bus, build() inflates
 * w_select_amount once, and the view-changed callback assigns every child view before
 * privateInitUi. pendingExecuteAction is moved onto a background task so the debounce sleep does
 * not hold the caller, and executeAction is posted back to the UI thread. A value change therefore
 * returns at once, and the behavior later runs on the UI thread only if no newer change arrived.
 * Bus handlers, including onSendValue, are re-declared with @Subscribe and delegate to the base
 * class.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectAmountWidgetView_
    extends SelectAmountWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the views are bound at most once per instance, however
     * often onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectAmountWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view through this factory inflates it immediately; a bare constructor leaves
     * every child view field null until onFinishInflate.
     */
    public static SelectAmountWidgetView build(Context context) {
        SelectAmountWidgetView_ instance = new SelectAmountWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped for this view's own one only while registering
        // this view as its listener, then the previous one is restored.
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
            inflate(getContext(), R.layout.w_select_amount, this);
            // Must follow inflate, since onViewChanged looks up the inflated children by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftIconView = hasViews.internalFindViewById(R.id.w_select_amount_left_icon);
        leftLabelView = hasViews.internalFindViewById(R.id.w_select_amount_left_label);
        rightLabelView = hasViews.internalFindViewById(R.id.w_select_amount_right_label);
        rightButtonView = hasViews.internalFindViewById(R.id.w_select_amount_right_button);
        decrementButtonView = hasViews.internalFindViewById(R.id.w_select_amount_decrement_btn);
        incrementButtonView = hasViews.internalFindViewById(R.id.w_select_amount_increment_btn);
        valueButtonView = hasViews.internalFindViewById(R.id.w_select_amount_value_btn);
        rootView = hasViews.internalFindViewById(R.id.w_select_amount_root);
        centerGroup = hasViews.internalFindViewById(R.id.w_select_amount_center_group);
        // All view fields are assigned before privateInitUi, so it may use any of them.
        privateInitUi();
    }

    @Override
    void executeAction(final int currentCount) {
        // The delayed behavior is executed on the UI thread with no extra delay, because
        // executor.onEditingChanged is reached from the background wait in pendingExecuteAction.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectAmountWidgetView_.super.executeAction(currentCount);
            }

        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(final OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Override
    @Subscribe
    public void onRebind(final OnRebindEvent event) {
        super.onRebind(event);
    }

    @Override
    @Subscribe
    public void onScreenAction(final ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Override
    @Subscribe
    public void onSendValue(final SendValueToEvent ev) {
        super.onSendValue(ev);
    }

    @Override
    @Subscribe
    public void onUpdateAppend(final UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Override
    @Subscribe
    public void onUpdateRemove(final UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Override
    @Subscribe
    public void onUpdateReplace(final UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Override
    @Subscribe
    public void onValidationNotify(final ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

    @Override
    void pendingExecuteAction(final int currentCount, final int rId) {
        // Each change starts its own background task, so several waits can overlap; the requestId
        // check in the base method then lets only the newest one run its action.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SelectAmountWidgetView_.super.pendingExecuteAction(currentCount, rId);
                } catch (Throwable e) {
                    // Any failure in the wait or the check is handed to the process-wide default
                    // uncaught exception handler instead of being lost inside the background task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
