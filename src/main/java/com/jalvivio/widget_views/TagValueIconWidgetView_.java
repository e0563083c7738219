/*
 * Concrete TagValueIconWidgetView that supplies its dependencies, inflates the w_tag_value_icon
 * layout into itself and binds the icon, value and space views. The constructor fills the injected
 * fields through init_, and build then calls onFinishInflate. That call inflates the layout once
 * and fires this instance's own notifier, whose listener onViewChanged looks up the child views
 * and runs privateInitUi. The @Subscribe methods forward each bus event unchanged to the parent's
 * handler, so the annotations sit on this class's own methods.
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

public final class TagValueIconWidgetView_
    extends TagValueIconWidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TagValueIconWidgetView_(Context context) {
        super(context);
        // Runs after the superclass constructor returns, so debugTextSize, executor and
        // jalvivioBus are still unset while that constructor runs.
        init_();
    }

    /**
     * Use this rather than the bare constructor: without the onFinishInflate call the view has no
     * children and its view fields stay null.
     */
    public static TagValueIconWidgetView build(Context context) {
        TagValueIconWidgetView_ instance = new TagValueIconWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is made current so that registerOnViewChangedListener attaches
        // this view to it, and the previous one is restored at the end so an enclosing view under
        // construction keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns the resource already converted to pixels as a float.
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate is called again; a second
        // inflate would add a second copy of the layout's children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_tag_value_icon, this);
            // Fired only after inflation, so the lookups in onViewChanged can find the children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Child views are found by id and cast; privateInitUi runs last because it may use these
        // fields.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_tag_value_icon_icon));
        valueView = ((TextView) hasViews.internalFindViewById(R.id.w_tag_value_icon_value));
        spaceView = hasViews.internalFindViewById(R.id.w_tag_value_icon_space);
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
