/*
 * Builds the plain input widget view. The constructor loads the debug text size and looks up the
 * screen action executor and the event bus. Inflating the w_input layout then makes the notifier
 * call onViewChanged, which finds the child views, hooks up the clear button and runs the UI
 * setup. Each bus handler is declared again here with Otto's @Subscribe and passes the event
 * straight to the inherited logic. The child view fields are only usable once inflation has run,
 * either through build or through the framework calling onFinishInflate.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScreenReloadNotificationEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputWidgetView_
    extends InputWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated once, even though build calls
     * onFinishInflate itself and the framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InputWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static InputWidgetView build(Context context) {
        InputWidgetView_ instance = new InputWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The view's own notifier is made current only for the registration below, and the earlier
        // one is restored afterwards, so a view built while another is being set up does not take
        // over its listener.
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
            // Inflates w_input with this view as the parent, so the children become descendants
            // that findViewById can reach.
            RelativeLayout.inflate(getContext(), R.layout.w_input, this);
            // Calls onViewChanged on this view. Until this runs, every child view field is still
            // null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editTextView = ((EditText) hasViews.internalFindViewById(R.id.w_input_edit_text));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_input_icon));
        errorView = ((TextView) hasViews.internalFindViewById(R.id.w_input_error));
        hintView = ((TextView) hasViews.internalFindViewById(R.id.w_input_hint));
        clearBtnView = ((ImageView) hasViews.internalFindViewById(R.id.w_input_clear_btn));
        // The lookup returns null when the layout has no view with that id, so the listener is
        // attached only when the button exists.
        if (clearBtnView!= null) {
            clearBtnView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    InputWidgetView_ .this.onClickClearBtn();
                }
            });
        }
        // The fields are assigned above before the shared setup and the subclass initViews hook
        // read them.
        privateInitUi();
        initViews();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View >T internalFindViewById(int id) {
        // This is an unchecked cast. A wrong target type fails with ClassCastException where the
        // caller assigns the result, not here.
        return ((T)findViewById(id));
    }

    /**
     * The annotation is repeated on the override so the bus registers this class for the event.
     * The override adds no behaviour of its own.
     */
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
    public void onScreenReloadNotification(ScreenReloadNotificationEvent event) {
        super.onScreenReloadNotification(event);
    }

    @Override
    @Subscribe
    public void onSendValue(SendValueToEvent event) {
        super.onSendValue(event);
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
