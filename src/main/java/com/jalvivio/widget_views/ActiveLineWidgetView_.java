/*
 * Concrete ActiveLineWidgetView that inflates the w_active_line layout into itself, finds its
 * child views, and injects the executor, the event bus and the debug text size. The constructor
 * runs init_ for the injections. After that, build or the framework's call to onFinishInflate
 * inflates the layout, and the notifier calls onViewChanged to assign the view fields and run
 * privateInitUi. Each bus handler is redeclared here with @Subscribe and passes straight to the
 * inherited one.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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

public final class ActiveLineWidgetView_
    extends ActiveLineWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and look up views only once, even when both build and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance: init_ registers this view on it, and onFinishInflate fires
     * it after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActiveLineWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view in code and calls onFinishInflate directly, because the framework calls
     * that method only for views inflated from XML; the returned view has its child fields set and
     * can be bound.
     */
    public static ActiveLineWidgetView build(Context context) {
        ActiveLineWidgetView_ instance = new ActiveLineWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped for this instance's notifier so that
        // registerOnViewChangedListener attaches this view to it. The previous notifier is put
        // back at the end so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // bind and the bus handlers use these shared collaborators, which come from the
        // getInstance_ factories of their classes.
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, which attaches the layout's children
            // here. It then fires the notifier, which calls onViewChanged on this view.
            RelativeLayout.inflate(getContext(), R.layout.w_active_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its field's widget type. A missing id leaves the field null, and
        // a view of a different type fails here with a ClassCastException.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.w_active_line_title));
        descView = ((TextView) hasViews.internalFindViewById(R.id.w_active_line_description));
        firstValueView = ((TextView) hasViews.internalFindViewById(R.id.w_active_line_first_value));
        secondValueView = ((TextView) hasViews.internalFindViewById(R.id.w_active_line_second_value));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_active_line_icon));
        maskIconView = ((ImageView) hasViews.internalFindViewById(R.id.w_active_line_mask_icon));
        iconSpace = hasViews.internalFindViewById(R.id.w_active_line_icon_space);
        buttonSpace = hasViews.internalFindViewById(R.id.w_active_line_button_space);
        progressBarSpace = hasViews.internalFindViewById(R.id.w_active_line_progress_bar_space);
        buttonView = ((Button) hasViews.internalFindViewById(R.id.w_active_line_button));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.w_active_line_progress_bar));
        requestProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.w_active_line_request_progress));
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.w_active_line_root));
        // Runs only after every view field above has been assigned.
        privateInitUi();
    }

    /**
     * Unchecked cast: the type the caller expects is only checked when the result is used as that
     * type.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Subscribe
    public void onRebind(OnRebindEvent event) {
        super.onRebind(event);
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

}
