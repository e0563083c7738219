/*
 * Subclass used when the splash comes from XML. The constructor registers it as a view listener
 * and fetches the bus. onFinishInflate inflates the splash layout into it once, after which
 * onViewChanged binds the background image and progress bar and runs initUI. SplashScreen methods
 * that use progressBarView work only after that inflation.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreen_ extends SplashScreen implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public SplashScreen_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bus is obtained in the constructor, before any child views exist.
        this.jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            // The flag stops a repeated onFinishInflate from adding a second copy of the layout.
            this.alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.splash, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.bckView = ((ImageView) hasViews.internalFindViewById(R.id.splash_screen_bck));
        this.progressBarView = ((ProgressBar) hasViews.internalFindViewById(R.id.splash_screen_progress_bar));
        // initUI runs only after both views are assigned.
        initUI();
    }
}
