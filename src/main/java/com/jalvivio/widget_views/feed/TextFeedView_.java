/*
 * Creates TextFeedView without a layout resource. build runs onFinishInflate once, and the
 * notifier has no listener because there are no child views to look up.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextFeedView_
    extends TextFeedView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TextFeedView_(Context context) {
        super(context);
        init_();
    }

    public static TextFeedView build(Context context) {
        TextFeedView_ instance = new TextFeedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in and straight back out; no listener is registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the notifier fires only on the first onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }


    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
