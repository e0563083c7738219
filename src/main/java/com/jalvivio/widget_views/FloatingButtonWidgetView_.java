/*
 * Builds a floating-button widget view from the w_floating_button layout and wires it up after
 * construction. The constructor runs init_, which sets the debug text size, the screen action
 * executor and the event bus, and registers this view as its own view-changed listener. build then
 * forces onFinishInflate, which inflates the layout once and triggers onViewChanged. That method
 * looks up the button, container and count views and runs privateInitUi. The remaining methods
 * redeclare the inherited bus handlers with @Subscribe and delegate to the superclass, because
 * Otto reads subscriber annotations from the registered object's own class.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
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
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FloatingButtonWidgetView_
    extends FloatingButtonWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so the layout is added only once even if onFinishInflate is called
     * more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FloatingButtonWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static FloatingButtonWidgetView build(Context context) {
        FloatingButtonWidgetView_ instance = new FloatingButtonWidgetView_(context);
        // A view created with new is not inflated from XML, so Android never calls onFinishInflate
        // on it; build calls it so the layout is inflated and the child fields are bound before
        // the instance is handed out.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's own notifier is current only while the fields are set up, so the
        // registration below attaches this view to onViewChangedNotifier_. The previous notifier
        // is restored at the end, so any outer notifier is left as it was.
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
            RelativeLayout.inflate(getContext(), R.layout.w_floating_button, this);
            // Runs onViewChanged only after inflation, when the child ids can be found; the
            // superclass hook runs after both steps.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonView = ((ImageView) hasViews.internalFindViewById(R.id.w_floating_button_button));
        containerView = hasViews.internalFindViewById(R.id.w_floating_button_container);
        countView = ((TextView) hasViews.internalFindViewById(R.id.w_floating_button_count));
        // Called only after all three view fields have been assigned.
        privateInitUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = findViewById(id);
        // The cast is unchecked: a mismatched view type fails with ClassCastException at the
        // caller's assignment, and an id that is not found yields null.
        return (T)view;
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent onAfterSetValueEvent) {
        super.onAfterSetValueEvent(onAfterSetValueEvent);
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

}
