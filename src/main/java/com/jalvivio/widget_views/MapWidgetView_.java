/*
 * Concrete map widget view that inflates the map layout into itself, injects the resources and
 * shared objects the base view uses, and then runs the parent's view preparation. build constructs
 * the view and calls onFinishInflate. Its one-time inflation notifies onViewChanged, which sets
 * container before prepareView needs it. The event handlers carry the bus subscription annotation
 * and delegate to the parent, and setupMapView is moved onto the UI thread.
 */
package com.jalvivio.widget_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapWidgetView_
    extends MapWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates the view in code; calling onFinishInflate here triggers the inflation and view
     * lookup.
     */
    public static MapWidgetView build(Context context) {
        MapWidgetView_ instance = new MapWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Swaps in this instance's notifier so the listener registration attaches to it, injects
     * debugTextSize, executor and jalvivioBus, and then restores the previous notifier.
     */
    private void init_() {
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
            RelativeLayout.inflate(getContext(), R.layout.w_map, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // container must be assigned before prepareView, which adds the map host to it.
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.w_map_container));
        privateInitUi();
        prepareView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    /**
     * setMapViewDelayed calls this from the Timer thread; posting it to the UI thread with no
     * delay keeps the map calls on the main thread, as the Maps SDK requires.
     */
    @Override
    @SuppressLint("PotentialBehaviorOverride")
    public void setupMapView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MapWidgetView_.super.setupMapView();
            }
        }, 0L);
    }

}
