/*
 * Concrete ImageFeedView created through build. The constructor registers the instance as a
 * listener on its own notifier. The first onFinishInflate inflates the image layout into this view
 * and notifies it, so onViewChanged fills the image, labels container and progress bar fields.
 * Until then those fields are null, so bindData needs a view made this way.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageFeedView_
    extends ImageFeedView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageFeedView_(Context context) {
        super(context);
        init_();
    }

    public static ImageFeedView build(Context context) {
        ImageFeedView_ instance = new ImageFeedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // While onViewChangedNotifier_ is the current notifier, registerOnViewChangedListener
        // attaches this view to it. Restoring the previous notifier leaves other views'
        // registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated before notifying, so the lookups in onViewChanged can find
            // its children.
            RelativeLayout.inflate(getContext(), R.layout.feed_view_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.feed_view_image_image));
        labelsContinerView = ((ViewGroup) hasViews.internalFindViewById(R.id.feed_view_image_labels_container));
        progressBarView = ((ProgressBar) hasViews.internalFindViewById(R.id.feed_view_image_progress));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

}
