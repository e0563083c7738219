/*
 * Builds a collapser widget view that is ready to use. The constructor sets the superclass's bus,
 * executor and debug text size. build() inflates the w_collapser layout, finds the icon and title
 * views and calls privateInitUi. Each instance's own OnViewChangedNotifier joins inflation to the
 * lookup, because init_ registered this view as its listener. The bus handler overrides carry
 * @Subscribe on this class and pass each event to the superclass unchanged.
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

public final class CollapserWidgetView_
    extends CollapserWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single time per instance, so a second onFinishInflate call does not add
     * a duplicate set of children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CollapserWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * There is no XML inflation here, so onFinishInflate is called by hand. Without it, iconView
     * and titleView would stay null when bind runs.
     */
    public static CollapserWidgetView build(Context context) {
        CollapserWidgetView_ instance = new CollapserWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier swap must surround the registration: only while this instance's notifier is
        // current does registerOnViewChangedListener attach this view to it. The previous notifier
        // is then restored.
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
            RelativeLayout.inflate(getContext(), R.layout.w_collapser, this);
            // Runs onViewChanged on this view once the layout's children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids must resolve to the listed view types, or the casts throw ClassCastException.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.w_collapser_icon));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.w_collapser_title));
        privateInitUi();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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
