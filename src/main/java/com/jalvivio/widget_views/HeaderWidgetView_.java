/*
 * Builds a header widget view from the w_header layout and hooks it into the screen's event bus
 * and action executor. Construction runs init_, which sets the text size, executor and bus under
 * this view's own notifier. build then calls onFinishInflate, which inflates the layout once and
 * lets onViewChanged collect the label, switch, icon and button before privateInitUi runs. Bus
 * handlers, including the flip-switch sync event, are redeclared with @Subscribe and delegate to
 * the superclass. scrollToHeader is deferred onto the UI thread.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderWidgetView_
    extends HeaderWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so repeated onFinishInflate calls add the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static HeaderWidgetView build(Context context) {
        HeaderWidgetView_ instance = new HeaderWidgetView_(context);
        // This call is explicit because a view created in code does not receive onFinishInflate
        // from the framework.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping notifiers scopes the registration below to this instance's
        // onViewChangedNotifier_. Restoring the previous notifier afterwards leaves any outer
        // notifier unchanged.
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
            RelativeLayout.inflate(getContext(), R.layout.w_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        labelView = ((TextView) hasViews.internalFindViewById(R.id.w_header_label));
        // switchView must be assigned here before bind runs, because bind calls
        // setOnCheckedChangeListener on it directly.
        switchView = ((SwitchButton) hasViews.internalFindViewById(R.id.w_header_switch));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_header_icon));
        buttonView = ((Button) hasViews.internalFindViewById(R.id.w_header_button));
        privateInitUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = findViewById(id);
        return (T)view;
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent onAfterSetValueEvent) {
        super.onAfterSetValueEvent(onAfterSetValueEvent);
    }

    @Override
    @Subscribe
    public void onFlipSwitchChanged(PrivateOnFlipSwitchChangeEvent privateOnFlipSwitchChangeEvent) {
        // This redeclaration lets header views receive the event posted by checkedChangeListener,
        // which is how sibling views for the same item stay in sync.
        super.onFlipSwitchChanged(privateOnFlipSwitchChangeEvent);
    }

    @Override
    @Subscribe
    public void onRebind(OnRebindEvent onRebindEvent) {
        super.onRebind(onRebindEvent);
    }

    @Override
    @Subscribe
    public void onScreenAction(ScreenActionEvent screenActionEvent) {
        super.onScreenAction(screenActionEvent);
    }

    @Override
    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent updateAppendEvent) {
        super.onUpdateAppend(updateAppendEvent);
    }

    @Override
    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent updateRemoveEvent) {
        super.onUpdateRemove(updateRemoveEvent);
    }

    @Override
    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent updateReplaceEvent) {
        super.onUpdateReplace(updateReplaceEvent);
    }

    @Override
    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent validationNotifyEvent) {
        super.onValidationNotify(validationNotifyEvent);
    }

    @Override
    void scrollToHeader() {
        // Posts the scroll to the UI thread after 600 ms instead of scrolling at once. The
        // superclass checks whether widget is null when the task runs, not when the switch was
        // toggled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HeaderWidgetView_.super.scrollToHeader();
            }
        }, 600);
    }

}
