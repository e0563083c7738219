/*
 * Concrete barcode reader view. It inflates its layout, assigns the scanner and overlay fields,
 * injects the executor, bus and debug text size, and re-declares each bus handler with @Subscribe
 * on this class. The constructor runs init_, and build then calls onFinishInflate so the layout
 * exists before callers use the view. onResumeDelayed is overridden to run the base restart 100 ms
 * later on the UI thread.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.LifeCycleChangeEvent;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnPermissionResultEvent;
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

public final class BarcodeReaderWidgetView_
        extends BarcodeReaderWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; init_ registers the view on it, and onFinishInflate fires
     * it once the layout is inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    public BarcodeReaderWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static BarcodeReaderWidgetView build(Context context) {
        BarcodeReaderWidgetView_ instance = new BarcodeReaderWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier so the listener registration below lands on it, then
        // restores the previous notifier at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // Executor and bus are assigned during construction, before bind or onViewAdded can use
        // them.
        executor = ScreenActionExecutor_.getInstance_(getContext(),null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating adds children, so the base onViewAdded runs here while scannerView is
            // still null, and its null check covers that.
            RelativeLayout.inflate(getContext(), R.layout.w_barcode_reader, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must be assigned before initUI, which dereferences scannerView.
        scannerView = hasViews.internalFindViewById(R.id.w_barcode_reader_scanner);
        overlayIconView = hasViews.internalFindViewById(R.id.w_barcode_reader_overlay_icon);
        ((BarcodeReaderWidgetView_) this).privateInitUi();
        initUI();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    @Subscribe
    public void onActivityLifeCycleChange(LifeCycleChangeEvent event) {
        super.onActivityLifeCycleChange(event);
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Override
    @Subscribe
    public void onPermissionChange(OnPermissionResultEvent event) {
        super.onPermissionChange(event);
    }

    @Override
    @Subscribe
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Override
    void onResumeDelayed() {
        // The empty string is the task id passed to UiThreadExecutor, and the delay is 100
        // milliseconds.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BarcodeReaderWidgetView_.super.onResumeDelayed();
            }
        }, 100L);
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
