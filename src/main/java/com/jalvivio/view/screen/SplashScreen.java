/*
 * Splash view that appears at once, fades out over a given time before becoming GONE, and can show
 * or hide its progress bar. Its child views and bus are filled in by SplashScreen_.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;

public class SplashScreen extends RelativeLayout {

    ImageView bckView;
    ProgressBar progressBarView;
    JalvivioBus jalvivioBus;

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide(int duration) {
        // Does nothing when the view is already GONE or INVISIBLE; a call during a running fade
        // restarts it, because visibility stays VISIBLE until the end.
        if (getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only at the end, so the splash still covers its area
                    // while fading.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
        }
    }

    /**
     * Called after the child views are bound.
     */
    void initUI() {
        setBackgroundResource(R.color.b1);
    }

    public void setProgressVisibility(boolean visible) {
        // GONE also frees the bar's layout space.
        progressBarView.setVisibility(visible ? VISIBLE : GONE);
    }

    public SplashScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
