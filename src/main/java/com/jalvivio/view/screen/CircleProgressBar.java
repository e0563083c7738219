/*
 * onDraw does all the drawing with three paints and one reused RectF, while the setters only store
 * a value and invalidate. In the indeterminate state the arc's start angle comes from the uptime
 * clock. The view keeps requesting animation frames while it is visible, so the spin needs no
 * separate animator.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress overlay: a translucent rectangle with rounded corners (setRadius, px) over the
 * content and a ring in its centre. The ring spins while indeterminate, shows an empty track when
 * determinate progress is about to start, and fills clockwise with the progress (0..100).
 */
public class CircleProgressBar extends View {

    public enum STATE {determinate, indeterminate, starting_determinate}

    private static final int OVERLAY_COLOR = 0x66000000;
    private static final int TRACK_COLOR = 0x4DFFFFFF;
    /**
     * One full turn of the spinning quarter arc takes this many milliseconds.
     */
    private static final long SPIN_PERIOD_MS = 1000;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the overlay bounds and then for the ring bounds, so onDraw allocates nothing per
     * frame.
     */
    private final RectF rect = new RectF();
    private STATE state = STATE.indeterminate;
    private int progress = 0;
    private int radius = 0;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp converted to pixels; for example, density 2 gives a 6 px stroke for
        // both the track and the arc.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        overlayPaint.setColor(OVERLAY_COLOR);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setState(STATE state) {
        this.state = state;
        // Entering starting_determinate clears progress, so a later switch to determinate starts
        // from an empty ring instead of an earlier upload's value.
        if (state == STATE.starting_determinate) {
            progress = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, overlayPaint);

        // The ring radius is a sixth of the shorter side; for example, a 300x120 view gets a 20 px
        // ring centred at (150, 60).
        float ringRadius = Math.min(getWidth(), getHeight()) / 6f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawOval(rect, trackPaint);
        if (state == STATE.indeterminate) {
            // The angle is the fraction of the current period times 360. At uptime 12250 ms,
            // 250/1000 of a turn gives 90, and the quarter arc is drawn from 90 to 180 degrees.
            float startAngle = 360f * (SystemClock.uptimeMillis() % SPIN_PERIOD_MS) / SPIN_PERIOD_MS;
            canvas.drawArc(rect, startAngle, 90f, false, progressPaint);
            // Frames are re-posted only while the view is visible, so a hidden bar stops its own
            // redraw loop.
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (state == STATE.determinate && progress > 0) {
            // -90 starts the arc at twelve o'clock; for example, progress 25 sweeps 90 degrees to
            // three o'clock. Progress 0 leaves only the track.
            canvas.drawArc(rect, -90f, 360f * progress / 100f, false, progressPaint);
        }
    }
}
