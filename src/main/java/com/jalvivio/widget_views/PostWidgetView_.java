/*
 * Gives the post widget view its dependencies, inflates the w_post layout into itself and binds
 * its child views through the AndroidAnnotations view-notification API. Construction runs init_,
 * which registers this view as a listener on its own notifier. The first onFinishInflate then
 * inflates the layout and fires that notifier, so onViewChanged can look up the five child views
 * and call privateInitUi. The @Subscribe overrides only delegate to the superclass, so Otto finds
 * these handlers on the class of the object it registers.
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

public final class PostWidgetView_
    extends PostWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because build calls onFinishInflate directly and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PostWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Entry point for creating the view in code. With no XML inflation, onFinishInflate would
     * never run, so it is called here to inflate and bind the children before the view is
     * returned.
     */
    public static PostWidgetView build(Context context) {
        PostWidgetView_ instance = new PostWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so that the static register call below attaches the
        // listener to it. The previous notifier is restored afterwards, so any other view being
        // built at the same time keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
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
            RelativeLayout.inflate(getContext(), R.layout.w_post, this);
            // Must follow the inflate call, since onViewChanged looks the children up by id and
            // they exist only after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.w_post_title));
        this.statusView = ((TextView) hasViews.internalFindViewById(R.id.w_post_status));
        this.descriptionView = ((TextView) hasViews.internalFindViewById(R.id.w_post_description));
        this.iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_post_icon));
        this.arrowIconView = ((ImageView) hasViews.internalFindViewById(R.id.w_post_arrow_icon));
        privateInitUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's assignment picks T, and a mismatched view type fails
        // with a ClassCastException there.
        return ((T) findViewById(id));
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
