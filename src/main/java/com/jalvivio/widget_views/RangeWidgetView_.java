/*
 * Subclass of RangeWidgetView that inflates R.layout.w_range, finds the min and max labels and the
 * SimpleRangeView bar, and fills debugTextSize, executor and jalvivioBus. The constructor
 * registers this view on its own notifier. onFinishInflate inflates the layout once and fires that
 * notifier. onViewChanged then sets the three view fields and runs privateInitUi and initUi, which
 * both need those views. The seven event handlers only pass each event to the superclass; they are
 * declared here to put Otto's @Subscribe on this class.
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

import me.drararex.simplerangeview.SimpleRangeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RangeWidgetView_
    extends RangeWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate, because onFinishInflate can be reached both from build and from the
     * framework; a second pass would add the range layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RangeWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate the layout.
     */
    public static RangeWidgetView build(Context context) {
        RangeWidgetView_ instance = new RangeWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped for this view's own while registering, then the previous
        // one is restored, so only this instance receives the view-changed call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read as a pixel size for the current density before any view exists, so initialisation
        // can use it.
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.w_range, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        minView = ((TextView) hasViews.internalFindViewById(R.id.w_range_min));
        maxView = ((TextView) hasViews.internalFindViewById(R.id.w_range_max));
        rangeBarView = ((SimpleRangeView) hasViews.internalFindViewById(R.id.w_range_bar));
        // Both run after the lookups above because they work on the views just found.
        // privateInitUi goes first, then the subclass's initUi.
        privateInitUi();
        initUi();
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
