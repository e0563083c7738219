/*
 * Inflates view_segment_toggle into the segment view and binds labelView through the HasViews and
 * OnViewChangedListener callbacks. build creates the view and calls onFinishInflate itself,
 * because a view made in code gets no inflation callback. That call inflates the layout once and
 * notifies this view, its registered listener, to look up the label.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SegmentToggleView_ extends SegmentToggleView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public SegmentToggleView_(Context context) {
        super(context);
        init_();
    }

    public static SegmentToggleView build(Context context) {
        SegmentToggleView_ instance = new SegmentToggleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The view's own notifier is active only while registering, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        // The flag stops a second onFinishInflate call from inflating the layout again.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_segment_toggle, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.labelView = ((TextView) hasViews.internalFindViewById(R.id.view_segment_toggle_label));
    }
}
