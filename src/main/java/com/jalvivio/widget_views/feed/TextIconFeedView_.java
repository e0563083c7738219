/*
 * Creates TextIconFeedView from the feed_view_text_icon layout. build inflates the layout once
 * into this view. The notifier then calls onViewChanged, which finds the icon, text and root views
 * and only then calls initUi. Instances should come from build so that these fields are set before
 * bindData or bindVariant use them.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;

import com.jalvivio.cz.kareshop.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextIconFeedView_
    extends TextIconFeedView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TextIconFeedView_(Context context) {
        super(context);
        init_();
    }

    public static TextIconFeedView build(Context context) {
        TextIconFeedView_ instance = new TextIconFeedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers this view as the listener on its own notifier, then restores the previously
        // installed notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.feed_view_text_icon, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        iconView = hasViews.internalFindViewById(R.id.view_feed_text_icon_icon);
        textView = hasViews.internalFindViewById(R.id.view_feed_text_icon_text);
        rootView = hasViews.internalFindViewById(R.id.view_feed_text_icon_root);
        // initUi runs only after the child views have been found.
        initUi();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
