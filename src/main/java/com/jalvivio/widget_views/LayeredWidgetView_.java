/*
 * Builds the layered widget view. The constructor wires resources, the executor and the bus
 * through a temporarily swapped notifier. Inflating w_layered then triggers onViewChanged, which
 * looks up the flipper and runs the shared UI setup but no initViews hook. Seven bus events are
 * declared again with @Subscribe, each forwarding to the inherited handler. bind uses the flipper,
 * which is assigned only during inflation, so build or onFinishInflate must run before bind.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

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

public final class LayeredWidgetView_
    extends LayeredWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate the layout only on its first call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LayeredWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static LayeredWidgetView build(Context context) {
        LayeredWidgetView_ instance = new LayeredWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The listener registration goes to this view's own notifier, and the previous notifier is
        // put back afterwards so construction of other views is not affected.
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
            // Inflates w_layered into this view so the flipper can be found by id below.
            RelativeLayout.inflate(getContext(), R.layout.w_layered, this);
            // Runs onViewChanged. The flipper field stays null until then.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The flipper is null if the layout has no view with this id.
        viewFlipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.w_layered_view_flipper));
        privateInitUi();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast. A wrong expected type fails at the caller's assignment with
        // ClassCastException.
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
