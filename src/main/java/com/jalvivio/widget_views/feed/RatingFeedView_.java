/*
 * Concrete RatingFeedView created through build. Construction registers the instance as a listener
 * on its own notifier. The first onFinishInflate inflates the rating layout into this view and
 * notifies, which runs onViewChanged to look up both labels, the underlay, both spacers and the
 * progress view. Later calls skip inflation, so the layout is added once.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.view.ProgressImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RatingFeedView_
    extends RatingFeedView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RatingFeedView_(Context context) {
        super(context);
        init_();
    }

    public static RatingFeedView build(Context context) {
        RatingFeedView_ instance = new RatingFeedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration lands on onViewChangedNotifier_ because it is the current notifier at this
        // point. Restoring the previous notifier afterwards leaves other views untouched.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.feed_view_rating, this);
            // Notifying after inflation lets onViewChanged find the layout's children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type RatingFeedView expects. A layout child of another type
        // fails with ClassCastException when the view is built.
        leftLabelView = ((TextView) hasViews.internalFindViewById(R.id.v_feed_rating_left_label));
        rightLabelView = ((TextView) hasViews.internalFindViewById(R.id.v_feed_rating_right_label));
        ratingUnderlayView = ((ImageView) hasViews.internalFindViewById(R.id.v_feed_rating_underlay));
        leftSpaceView = hasViews.internalFindViewById(R.id.v_feed_rating_left_space);
        rightSpaceView = hasViews.internalFindViewById(R.id.v_feed_rating_right_space);
        ratingProgressView = ((ProgressImageView) hasViews.internalFindViewById(R.id.v_feed_rating_progress));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

}
