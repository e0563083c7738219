/*
 * Builds a ParallaxImageWidgetView with its layout and collaborators attached. The constructor
 * runs init_ to set debugTextSize, the executor and the bus while this view is registered on its
 * own notifier. build then calls onFinishInflate, which inflates w_parallax_image once and fires
 * the notifier so onViewChanged assigns the image, button, group and root fields before
 * privateInitUi. The handlers below, including onParentScroll, are declared again with @Subscribe
 * and delegate to the superclass so the Otto bus finds them here.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScreenScrollWidgetsEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParallaxImageWidgetView_
    extends ParallaxImageWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Limits the inflation and view lookup to the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Belongs to this instance alone, so notifying it reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ParallaxImageWidgetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views exist only after onFinishInflate, so bind and the parallax math need an instance made
     * here.
     */
    public static ParallaxImageWidgetView build(Context context) {
        ParallaxImageWidgetView_ instance = new ParallaxImageWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This notifier is current only while init_ registers this view, and the previous one is
        // restored before returning.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension returns the resource already scaled to pixels.
        debugTextSize = resources_.getDimension(R.dimen.text_size_10);
        // executor and jalvivioBus must be set before bind, which uses executor for the button
        // clicks.
        executor = ScreenActionExecutor_.getInstance_(getContext(), null);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children become children of this view, so later findViewById calls on
            // this find them.
            RelativeLayout.inflate(getContext(), R.layout.w_parallax_image, this);
            // The notify triggers onViewChanged immediately after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bckImageView = ((ImageView) hasViews.internalFindViewById(R.id.w_parallax_image_bck));
        foregroundImageView = ((ImageView) hasViews.internalFindViewById(R.id.w_parallax_image_frg));
        leftBtn = ((ImageView) hasViews.internalFindViewById(R.id.w_parallax_image_left_btn));
        rightBtn = ((ImageView) hasViews.internalFindViewById(R.id.w_parallax_image_right_btn));
        // The button group is fetched as a plain View; the parallax code only moves it and reads
        // its measured height.
        buttonGroupView = hasViews.internalFindViewById(R.id.w_parallax_image_button_container);
        root = hasViews.internalFindViewById(R.id.w_parallax_image_root);
        // privateInitUi runs once all fields are set.
        privateInitUi();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here; a type mismatch shows up at the explicit casts in
        // onViewChanged.
        return ((T)findViewById(id));
    }

    @Subscribe
    @Override
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        super.onAfterSetValueEvent(event);
    }

    /**
     * Without this marked override, scroll events would not reach the parallax update on this
     * class.
     */
    @Subscribe
    @Override
    public void onParentScroll(ScreenScrollWidgetsEvent event) {
        super.onParentScroll(event);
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
