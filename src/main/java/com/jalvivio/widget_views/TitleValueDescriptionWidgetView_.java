/*
 * Concrete TitleValueDescriptionWidgetView that supplies its dependencies, inflates the
 * w_title_value_description layout into itself and binds the title, value, description and space
 * views. The constructor fills the injected fields through init_, and build then calls
 * onFinishInflate. That inflates once and fires this instance's notifier, whose listener
 * onViewChanged looks up the four children and runs privateInitUi. The @Subscribe methods hand
 * every bus event unchanged to the parent's handlers, so the annotations appear on this class's
 * own methods.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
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

public final class TitleValueDescriptionWidgetView_
    extends TitleValueDescriptionWidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TitleValueDescriptionWidgetView_(Context context) {
        super(context);
        // Runs only after the parent constructor has returned, so the fields it sets are unset
        // while that constructor runs.
        init_();
    }

    /**
     * A view made with the constructor alone has no children and null view fields until
     * onFinishInflate runs, which this factory does.
     */
    public static TitleValueDescriptionWidgetView build(Context context) {
        TitleValueDescriptionWidgetView_ instance = new TitleValueDescriptionWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier becomes current so that this view registers on it, and the
        // previous notifier is put back so an enclosing view still under construction keeps its
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The dimension comes back already in pixels.
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one pass; inflating again would attach a second set of
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_title_value_description, this);
            // Fired only after inflation so that the children can be found by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.w_title_value_description_title));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.w_title_value_description_value));
        descriptionView = ((TextView) hasViews.internalFindViewById(R.id.w_title_value_description_description));
        // space is kept as a plain View since only its visibility is used in bind.
        space = hasViews.internalFindViewById(R.id.w_title_value_description_space);
        // Runs after all view fields are assigned, since it may use them.
        privateInitUi();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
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
