/*
 * Builds the keyboard code reader view on top of the input reader logic. Setup mirrors the input
 * widget: the constructor wires resources, executor and bus, and inflating w_keyboard_code_reader
 * makes the notifier run onViewChanged to find the children. Besides the clear button, a
 * touch-trap view is wired to the reader's trap click handler. The focus request is moved off the
 * inflation path and onto the UI thread after a delay. Bus handlers are declared again with
 * @Subscribe and forward to the inherited behaviour.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeyboardCodeReaderWidgetView_
    extends KeyboardCodeReaderWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so build and a later framework call inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KeyboardCodeReaderWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static KeyboardCodeReaderWidgetView build(Context context) {
        KeyboardCodeReaderWidgetView_ instance = new KeyboardCodeReaderWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier only while registering the listener, then restores the
        // previous one so nested construction keeps each view's listener separate.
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
            // This layout supplies the same w_input ids as the plain input, so the inherited
            // fields are filled the same way.
            RelativeLayout.inflate(getContext(), R.layout.w_keyboard_code_reader, this);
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
        // Either lookup may return null when the layout lacks that id, which is why each listener
        // below is attached only behind a null check.
        final View trap = hasViews.internalFindViewById(R.id.w_keyboard_code_reader_touch_trap);
        if (clearBtnView != null) {
            clearBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardCodeReaderWidgetView_ .this.onClickClearBtn();
                }
            });
        }
        // Trap clicks go to onClickTrap, which does nothing in the parent, so a tap on the trap
        // triggers no further handling.
        if (trap != null) {
            trap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardCodeReaderWidgetView_.this.onClickTrap();
                }
            });
        }
        // The fields are set first because the shared setup and initViews, which calls focus, use
        // editTextView.
        privateInitUi();
        initViews();
    }

    @Override
    void focus() {
        // initViews calls focus during inflation. This posts the real focus request to the UI
        // thread 1000 ms later instead of running it at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                KeyboardCodeReaderWidgetView_ .super.focus();
            }
        }, 1000L);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast. A mismatched type throws ClassCastException at the caller's assignment.
        return ((T)findViewById(id));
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
