/*
 * Subclass used when the container view is inflated from XML. Its constructor fetches the bus
 * instance and registers this view on its own OnViewChangedNotifier. When the framework calls
 * onFinishInflate after inflation, the notifier calls back onViewChanged, which applies the layout
 * transition and clipping settings from prepareView.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass. It assigns jalvivioBus and runs prepareView once.
 */
public final class FlashMessagesContainerView_ extends FlashMessagesContainerView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlashMessagesContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The bus is assigned in the constructor, before the view can be attached, because
        // onAttachedToWindow registers with it.
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // There is no build method here, so the first call normally comes from the framework after
        // XML inflation.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        // Performs an unchecked cast to whatever type the caller expects; a wrong type fails with
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        prepareView();
    }

}
