/*
 * AndroidAnnotations subclass that completes NavigationBar after XML inflation. The constructor
 * reads the status bar height dimension, fetches the bus instance and registers this view with its
 * own notifier. The first onFinishInflate inflates view_navigation_bar into this layout and fires
 * the notifier. The resulting onViewChanged call assigns the four container fields by id.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationBar_ extends NavigationBar
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Only the registration needs this instance's notifier to be current; the field
        // assignments need no notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        statusBarHeight = resources_.getDimensionPixelSize(R.dimen.status_bar_height);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, since onViewChanged looks up views from
            // this layout.
            RelativeLayout.inflate(getContext(), R.layout.view_navigation_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // These lookups must succeed before NavigationBar.bind, which clears and fills the left,
        // right and center containers.
        leftWidgetsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.navbar_left_widgets_container));
        centerWidgetsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.navbar_center_widgets_container));
        rightWidgetsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.navbar_right_widgets_container));
        mainContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.navbar_main_container));
    }

}
