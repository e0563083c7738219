/*
 * Builds ButtonFeedView instances. build constructs the view and runs onFinishInflate once so the
 * notifier fires. No layout is inflated and no listener is registered, so the notifier has nobody
 * to call here.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonFeedView_
    extends ButtonFeedView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ButtonFeedView_(Context context) {
        super(context);
        init_();
    }

    public static ButtonFeedView build(Context context) {
        ButtonFeedView_ instance = new ButtonFeedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in and restored at once. Nothing registers between the two
        // calls, so nothing is attached.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated onFinishInflate calls notify only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return super.findViewById(id);
    }

}
