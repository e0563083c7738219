/*
 * Subclass of ClusterMarkerView that inflates R.layout.view_cluster_marker and sets iconView and
 * labelView, which bind uses. The constructor registers this view on its own notifier, and
 * onFinishInflate inflates once and fires it, so onViewChanged fills both fields. build creates
 * and inflates in one call. A view made with the bare constructor keeps null fields until
 * onFinishInflate runs.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClusterMarkerView_
    extends ClusterMarkerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the marker layout into this view again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClusterMarkerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate the layout.
     */
    public static ClusterMarkerView build(Context context) {
        ClusterMarkerView_ instance = new ClusterMarkerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped, this view registered, and the previous notifier restored, so
        // the registration reaches only this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_cluster_marker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups are the only place the two fields are set.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.view_cluster_marker_icon));
        labelView = ((TextView) hasViews.internalFindViewById(R.id.view_cluster_marker_label));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
}
