/*
 * Subclass that does the inflation, view lookup and field injection declared by annotations on
 * UnknownWidgetView. The constructor runs init_, which fills in the resource dimension and the
 * shared executor and bus instances. build then calls onFinishInflate, which inflates the layout
 * once and fires the notifier. The notifier calls onViewChanged, which sets typeView and runs
 * privateInitUi. The event handlers only re-declare the base ones with @Subscribe and delegate to
 * them unchanged.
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

public final class UnknownWidgetView_ extends com.jalvivio.widget_views.UnknownWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure inflation and view wiring happen on the first onFinishInflate call only; any
     * later call goes straight to the super method.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listeners registered during init_, so notifyViewChanged reaches only this view's
     * own wiring.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UnknownWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor does not inflate anything, so build calls onFinishInflate itself; callers
     * then get a view whose children already exist.
     */
    public static UnknownWidgetView build(Context context) {
        UnknownWidgetView_ instance = new UnknownWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener adds to whatever notifier is current. Swapping in this
        // view's notifier first, and putting the previous one back at the end, keeps the
        // registration scoped to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        debugTextSize = resources_ .getDimension(R.dimen.text_size_10);
        // The second argument is passed as null, and the same getInstance_ call is used for the
        // bus below.
        executor = ScreenActionExecutor_.getInstance_(getContext(),null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as the root, so the layout's children become
            // children of this view.
            RelativeLayout.inflate(getContext(), R.layout.widget_screen_unknown, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        typeView = ((TextView) hasViews.internalFindViewById(R.id.widget_screen_unknown_type));
        // Runs only after typeView is assigned, so the base initialisation can use the looked-up
        // view.
        privateInitUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of the wrong type only fails with ClassCastException at the
        // caller's assignment.
        return ((T)findViewById(id));
    }

    @Override
    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent e) {
        super.onAfterSetValueEvent(e);
    }

    @Override
    @Subscribe
    public void onRebind(OnRebindEvent e) {
        super.onRebind(e);
    }

    @Override
    @Subscribe
    public void onScreenAction(ScreenActionEvent e) {
        super.onScreenAction(e);
    }

    @Override
    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent e) {
        super.onUpdateAppend(e);
    }

    @Override
    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent e) {
        super.onUpdateRemove(e);
    }

    @Override
    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent e) {
        super.onUpdateReplace(e);
    }

    @Override
    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent e) {
        super.onValidationNotify(e);
    }

}
