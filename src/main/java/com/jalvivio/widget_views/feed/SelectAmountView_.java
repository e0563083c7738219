/*
 * Creates SelectAmountView with its layout and moves the delayed action off the calling thread.
 * build constructs the view and inflates feed_view_select_ammount once; the notifier then calls
 * onViewChanged, which fills the child view fields. pendingExecuteAction runs the base wait inside
 * a BackgroundExecutor task so the sleep does not block the caller. executeAction posts the
 * behavior back to the UI thread. Instances should come from build so that the child views exist
 * before bindData uses them.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectAmountView_
    extends SelectAmountView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectAmountView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is created in code rather than from XML, so onFinishInflate is called explicitly to
     * inflate the layout and find the child views.
     */
    public static SelectAmountView build(Context context) {
        SelectAmountView_ instance = new SelectAmountView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Briefly installs this instance's notifier so the listener registration lands on it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.feed_view_select_ammount, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Child view fields stay null until the layout has been inflated and this callback has run.
     */
    public void onViewChanged(HasViews hasViews) {
        leftIconView = hasViews.internalFindViewById(R.id.v_feed_select_amount_left_icon);
        leftLabelView = hasViews.internalFindViewById(R.id.v_feed_select_amount_left_label);
        decrementIconView = hasViews.internalFindViewById(R.id.v_feed_select_amount_decrement_btn);
        valueLabelView = hasViews.internalFindViewById(R.id.v_feed_select_amount_value_label);
        incrementIconView = hasViews.internalFindViewById(R.id.v_feed_select_amount_increment_btn);
    }

    void executeAction() {
        // The base call is reached from the background wait, so it is posted to the UI thread with
        // no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectAmountView_.super.executeAction();
            }

        }, 0L);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    void pendingExecuteAction(final int requestId) {
        // Each wait runs as a "sav_exc_act" task. A Throwable is passed to the default
        // uncaught-exception handler instead of being lost in the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sav_exc_act", 0L, "") {


            @Override
            public void execute() {
                try {
                    SelectAmountView_.super.pendingExecuteAction(requestId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        } );
    }

}
