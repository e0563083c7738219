/*
 * Subclasses SeparatorWidgetView to wire it into the AndroidAnnotations view lifecycle. The
 * constructor injects the debug text size, action executor and bus, build() inflates w_separator
 * once, and the view-changed callback assigns root before privateInitUi. Bus handlers are
 * re-declared with Otto's @Subscribe and delegate to the base class.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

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

public final class SeparatorWidgetView_
    extends SeparatorWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so that later onFinishInflate calls skip inflating and notifying
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeparatorWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Prefer this factory when building in code: it inflates at once, so root is set before bind
     * passes it to ScreenUtils.setFrame.
     */
    public static SeparatorWidgetView build(Context context) {
        SeparatorWidgetView_ instance = new SeparatorWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous static notifier is kept and restored at the end, so only this view is
        // registered with its own notifier.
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
            inflate(getContext(), R.layout.w_separator, this);
            // Triggers onViewChanged, which needs the inflated layout in order to find
            // w_separator_root.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called every time, whether or not inflation happened above.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = hasViews.internalFindViewById(R.id.w_separator_root);
        // root is assigned first because privateInitUi runs with the views already bound.
        privateInitUi();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(final OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    @Override
    @Subscribe
    public void onRebind(final OnRebindEvent event) {
        super.onRebind(event);
    }

    @Override
    @Subscribe
    public void onScreenAction(final ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Override
    @Subscribe
    public void onUpdateAppend(final UpdateAppendEvent event) {
        super.onUpdateAppend(event);
    }

    @Override
    @Subscribe
    public void onUpdateRemove(final UpdateRemoveEvent event) {
        super.onUpdateRemove(event);
    }

    @Override
    @Subscribe
    public void onUpdateReplace(final UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
    }

    @Override
    @Subscribe
    public void onValidationNotify(final ValidationNotifyEvent event) {
        super.onValidationNotify(event);
    }

}
