/*
 * Builds an OptionWidgetView with its layout and collaborators attached. The constructor runs
 * init_, which sets debugTextSize, the executor and the bus while this view is registered on its
 * own notifier. build then calls onFinishInflate, which inflates w_option once and fires the
 * notifier. That makes onViewChanged look up every child view, attach the row click and call
 * privateInitUi. The event handlers are declared again here with @Subscribe and just delegate to
 * the superclass, so the Otto bus sees them on this concrete class.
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

public final class OptionWidgetView_
    extends OptionWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and view lookup to a single pass, however many times onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Owned per instance, so notifyViewChanged reaches only this view's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OptionWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * This is the entry point for a usable view. Constructing without build leaves every view
     * field null until onFinishInflate runs, and bind would then fail on titleView.
     */
    public static OptionWidgetView build(Context context) {
        OptionWidgetView_ instance = new OptionWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The global notifier is swapped only for the duration of init_ and restored at its end.
        // This attaches the registration below to this instance and leaves other views'
        // registrations alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The debug text size comes from a dimension resource, already converted to pixels by
        // getDimension.
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // executor and jalvivioBus are set here, before any bind or click can use them.
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children become children of this view, which is why findViewById on
            // this finds them.
            RelativeLayout.inflate(getContext(), R.layout.w_option, this);
            // Calling the notifier here runs onViewChanged right after the inflate, before any
            // bind.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including the ones that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.w_option_title));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.w_option_description));
        errorView = ((TextView) hasViews.internalFindViewById(R.id.w_option_error));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.w_option_value));
        iconSelectorView = ((ImageView) hasViews.internalFindViewById(R.id.w_option_selector));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_option_icon));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.w_option_image));
        // The click listener is attached only if the layout has this root id; otherwise row taps
        // do nothing.
        View view_widget_cart_option_root = hasViews.internalFindViewById(R.id.widget_cart_option_root);
        if (view_widget_cart_option_root!= null) {
            view_widget_cart_option_root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickRow();
                }

            }
            );
        }
        // privateInitUi runs after all fields are assigned, so it can use any of them.
        privateInitUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here. A wrong view type surfaces as a ClassCastException at the
        // explicit casts in onViewChanged.
        return ((T)findViewById(id));
    }

    @Subscribe
    @Override
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    @Override
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Subscribe
    @Override
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    @Override
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Subscribe
    @Override
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Subscribe
    @Override
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Subscribe
    @Override
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

}
