/*
 * Concrete view for ProductWidgetView. build creates it in code, inflates the w_product layout
 * into it once and sets the executor, the bus and the debug text size. After inflation the
 * view-changed notifier calls onViewChanged, which runs the inherited privateInitUi. Each bus
 * handler is declared again here with @Subscribe and only forwards to the superclass.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductWidgetView_
        extends ProductWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since build calls onFinishInflate itself and an instance
     * inflated from XML also gets the call from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ProductWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code get no onFinishInflate call from the framework, so build makes the
     * call itself to inflate the layout and start initialisation.
     */
    public static ProductWidgetView build(Context context) {
        ProductWidgetView_ instance = new ProductWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The instance's own notifier is installed only while this listener registers, and the
        // previous one is restored afterwards. This makes the registration land on this view's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugTextSize = getContext().getResources().getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_product, this);
            // Triggers onViewChanged, and through it privateInitUi, once the layout's children
            // exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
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
    public void onScreenAction(ScreenActionEvent e) {
        super.onScreenAction(e);
    }

    @Override
    @Subscribe
    public void onSendValue(SendValueToEvent e) {
        super.onSendValue(e);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        privateInitUi();
    }

}
