/*
 * AndroidAnnotations subclass that makes code-created FlashMessageViews ready to use. The
 * constructor registers this view on its own OnViewChangedNotifier, and the first onFinishInflate
 * fires that notifier, which calls initUI. build makes that onFinishInflate call itself, so
 * instances should come from build.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlashMessageView_ extends FlashMessageView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlashMessageView_(Context context) {
        super(context);
        init_();
    }

    public static FlashMessageView build(Context context) {
        FlashMessageView_ instance = new FlashMessageView_(context);
        // No XML inflation happens here, so onFinishInflate is called by hand to trigger initUI.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is made current only while the listener registers on it, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the notifier, and therefore initUI, run at most once per instance.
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
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        initUI();
    }

}
