/*
 * Builds a segment-toggle widget view by subclassing SegmentToggleWidgetView with the
 * AndroidAnnotations view lifecycle. The constructor injects the debug text size, the action
 * executor and the bus, build() forces one-time inflation of the w_segment_toggle layout, and the
 * view-changed callback binds the TabLayout before calling privateInitUi. Every bus handler is
 * re-declared with Otto's @Subscribe and simply delegates to the base class, so event behavior
 * lives entirely in the parent.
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
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SegmentToggleWidgetView_
    extends SegmentToggleWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so that calling onFinishInflate from build() and again from the framework
     * adds the layout only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SegmentToggleWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this factory rather than the bare constructor when creating the view in code: the
     * constructor does not inflate the layout, so tabLayout stays null until onFinishInflate runs.
     */
    public static SegmentToggleWidgetView build(Context context) {
        SegmentToggleWidgetView_ instance = new SegmentToggleWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped for this view's own notifier so that
        // registerOnViewChangedListener below attaches this view to it; the previous notifier is
        // restored at the end so other views being built are not affected.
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
            inflate(getContext(), R.layout.w_segment_toggle, this);
            // Fires onViewChanged on this view, which looks up the child views; it must follow
            // inflate or the lookups find nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, even when inflation was skipped above.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.w_segment_toggle_tabs));
        // privateInitUi is called only after tabLayout is assigned, so it can rely on that field.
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
