/*
 * Inflates the view_panel_bar layout into the panel bar and hands its child views to the parent
 * class. The constructor registers this view with its own notifier; the first onFinishInflate
 * inflates the layout into this view and fires the notifier, whose onViewChanged looks up the
 * widget container and both shadows, then runs initUI. The alreadyInflated_ flag stops a second
 * onFinishInflate from inflating again.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenPanelBarView_
    extends ScreenPanelBarView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ScreenPanelBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swaps in this view's notifier only while registering, then restores the previous one so
        // other views' registrations are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            LinearLayout.inflate(getContext(), R.layout.view_panel_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        widgetContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.v_panel_bar_widget_container));
        topShadow = hasViews.internalFindViewById(R.id.v_panel_bar_top_shadow);
        bottomShadow = hasViews.internalFindViewById(R.id.v_panel_bar_bottom_shadow);
        initUI();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type must match the view with that id.
        return ((T) findViewById(id));
    }

}
