/*
 * Concrete button pair view. It inflates the w_button_pair layout, assigns both button fields,
 * injects the executor, bus and debug text size, and re-declares the base bus handlers with
 * @Subscribe on this class. The constructor runs init_, and build calls onFinishInflate so the
 * buttons exist before bind is called.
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
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonPairWidgetView_
        extends ButtonPairWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; init_ registers the view on it, and onFinishInflate fires
     * it after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Prevents inflating the layout twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public ButtonPairWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static ButtonPairWidgetView build(Context context) {
        ButtonPairWidgetView_ instance = new ButtonPairWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The view's notifier is swapped in only while registering this listener, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // Executor and bus are assigned during construction, before bind can wire click listeners
        // to the executor.
        executor = ScreenActionExecutor_.getInstance_(getContext(),null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating before notifying ensures the lookups in onViewChanged find the buttons.
            RelativeLayout.inflate(getContext(), R.layout.w_button_pair, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both buttons must be assigned here before bind dereferences them.
        leftButtonView = hasViews.internalFindViewById(R.id.w_button_pair_left_button);
        rightButtonView = hasViews.internalFindViewById(R.id.w_button_pair_right_button);
        ((ButtonPairWidgetView_) this).privateInitUi();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Override
    @Subscribe
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Override
    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Override
    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Override
    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Override
    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Override
    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }
}
