/*
 * Clips an ImageView's drawing to a horizontal fraction of its width, following the layout
 * direction, and redraws whenever the fraction changes.
 */
package com.jalvivio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws only the leading part of its image: progress 0.0 shows nothing, 1.0 the whole image (a
 * rating's progress icon over its underlay).
 */
public class ProgressImageView extends ImageView {

    private float progress = 1f;

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0, so the clip never leaves the
        // view.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int shown = Math.round(width * progress);
        canvas.save();
        // In right-to-left layouts the visible part starts at the right edge; e.g. width 100 and
        // progress 0.3 shows x 70..100.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.clipRect(width - shown, 0, width, getHeight());
        } else {
            canvas.clipRect(0, 0, shown, getHeight());
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
