/*
 * RelativeLayout whose translation can be read and set as a fraction of its measured size, e.g. an
 * x fraction of 0.5 on a 400 px wide view gives a translationX of 200.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScreenRelativeLayout extends RelativeLayout {

    public ScreenRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Horizontal translation as a fraction of the measured width
    public float getXFraction() {
        final int width = getMeasuredWidth();
        // A view that is not yet measured reports 0 instead of dividing by zero.
        if (width == 0) return 0;
        return getTranslationX() / width;
    }

    public void setXFraction(float fraction) {
        // Before measurement the width is 0, so any fraction sets translation 0.
        final int width = getMeasuredWidth();
        setTranslationX(fraction * width);
    }

    // Vertical translation as a fraction of the measured height
    public float getYFraction() {
        final int height = this.getMeasuredHeight();
        if (height == 0) return 0;
        return this.getTranslationY() / height;
    }

    public void setYFraction(float fraction) {
        final int height = this.getMeasuredHeight();
        this.setTranslationY(fraction * height);
    }
}
