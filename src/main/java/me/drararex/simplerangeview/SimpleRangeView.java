/*
 * Draws a stepped range selector and lets the user drag its two thumbs from step to step. The
 * count, start and end values live in ConvertableVar holders; their convertValue keeps each value
 * in range, and their onChange keeps start at or below end and redraws. The public getters and
 * setters read and write through these holders. A touch picks a thumb on ACTION_DOWN and moves it
 * to the nearest step on each move. On release the range is compared with the one saved at the
 * press.
 */
package me.drararex.simplerangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

/**
 * Range bar: a track of count steps (0..count-1) with a start and an end thumb the user drags.
 * OnTrackRangeListener hears every move of a thumb (dragging or setStart/setEnd);
 * OnChangeRangeListener hears a range the user changed, when the thumb is released.
 */
public class SimpleRangeView extends View {

    public interface OnTrackRangeListener {
        void onStartRangeChanged(SimpleRangeView rangeView, int start);

        void onEndRangeChanged(SimpleRangeView rangeView, int end);
    }

    public interface OnChangeRangeListener {
        void onRangeChanged(SimpleRangeView rangeView, int start, int end);
    }

    /**
     * These property references are handed to each holder's getValue and setValue and name the
     * property being read or written.
     */
    private static final KProperty<?> COUNT = new MutablePropertyReference1Impl(SimpleRangeView.class, "count", "getCount()I", 0);
    private static final KProperty<?> START = new MutablePropertyReference1Impl(SimpleRangeView.class, "start", "getStart()I", 0);
    private static final KProperty<?> END = new MutablePropertyReference1Impl(SimpleRangeView.class, "end", "getEnd()I", 0);

    /**
     * These are the values of dragged: which thumb, if any, the current gesture moves and draws
     * enlarged.
     */
    private static final int THUMB_NONE = 0;
    private static final int THUMB_START = 1;
    private static final int THUMB_END = 2;
    // both thumbs on one step: the first move decides which one follows
    private static final int THUMB_EITHER = 3;

    /**
     * The count is kept at two steps or more because stepWidth divides by count - 1; a count of 1
     * would divide by zero, so setCount(1) gives a two-step track.
     */
    private final ConvertableVar<Integer> count = new ConvertableVar<Integer>(10) {
        @Override
        protected Integer convertValue(Integer value) {
            return Math.max(2, value);
        }

        @Override
        protected void onChange(KProperty<?> property, Integer oldValue, Integer newValue) {
            // keeps both thumbs on the new track
            setEnd(getEnd());
            // Example: count goes from 10 to 5 with start 6 and end 8. End is clamped to 4, which
            // is below start, so end's onChange sets start to 4 as well.
            setStart(getStart());
            invalidate();
        }
    };

    private final ConvertableVar<Integer> start = new ConvertableVar<Integer>(0) {
        @Override
        protected Integer convertValue(Integer value) {
            return clampToTrack(value);
        }

        @Override
        protected void onChange(KProperty<?> property, Integer oldValue, Integer newValue) {
            int value = getStart();
            // Moving start past end drags end along with it, so start never exceeds end; the
            // listener hears only a real change of value.
            if (value > getEnd()) {
                setEnd(value);
            }
            if (value != oldValue) {
                invalidate();
                if (onTrackRangeListener != null) {
                    onTrackRangeListener.onStartRangeChanged(SimpleRangeView.this, value);
                }
            }
        }
    };

    private final ConvertableVar<Integer> end = new ConvertableVar<Integer>(9) {
        @Override
        protected Integer convertValue(Integer value) {
            return clampToTrack(value);
        }

        @Override
        protected void onChange(KProperty<?> property, Integer oldValue, Integer newValue) {
            int value = getEnd();
            // This mirrors start: an end below start pulls start down with it, which may call
            // start's listener as well.
            if (value < getStart()) {
                setStart(value);
            }
            if (value != oldValue) {
                invalidate();
                if (onTrackRangeListener != null) {
                    onTrackRangeListener.onEndRangeChanged(SimpleRangeView.this, value);
                }
            }
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor = 0xFFD0D0D0;
    private int activeLineColor = 0xFF3F51B5;
    private int activeThumbColor = 0xFF3F51B5;
    private int activeFocusThumbColor = 0xFF303F9F;
    private final float lineThickness;
    private final float activeLineThickness;
    private final float thumbRadius;
    private final float focusThumbRadius;

    private OnTrackRangeListener onTrackRangeListener;
    private OnChangeRangeListener onChangeRangeListener;
    private int dragged = THUMB_NONE;
    /**
     * The range at ACTION_DOWN is saved here and compared with the range at release to decide
     * whether OnChangeRangeListener is told.
     */
    private int downStart;
    private int downEnd;

    public SimpleRangeView(Context context) {
        this(context, null);
    }

    public SimpleRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and scaled to pixels here. For example, at density 2 the focused
        // thumb radius is 24 px.
        float density = getResources().getDisplayMetrics().density;
        lineThickness = 2 * density;
        activeLineThickness = 4 * density;
        thumbRadius = 8 * density;
        focusThumbRadius = 12 * density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Example with count 10: -3 becomes 0 and 12 becomes 9.
     */
    private int clampToTrack(int value) {
        return Math.max(0, Math.min(getCount() - 1, value));
    }

    public int getCount() {
        return count.getValue(this, COUNT);
    }

    public void setCount(int count) {
        this.count.setValue(this, COUNT, count);
    }

    public int getStart() {
        return start.getValue(this, START);
    }

    public void setStart(int start) {
        this.start.setValue(this, START, start);
    }

    public int getEnd() {
        return end.getValue(this, END);
    }

    public void setEnd(int end) {
        this.end.setValue(this, END, end);
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setActiveLineColor(int color) {
        activeLineColor = color;
        invalidate();
    }

    public void setActiveThumbColor(int color) {
        activeThumbColor = color;
        invalidate();
    }

    public void setActiveFocusThumbColor(int color) {
        activeFocusThumbColor = color;
        invalidate();
    }

    public void setOnTrackRangeListener(OnTrackRangeListener listener) {
        onTrackRangeListener = listener;
    }

    public void setOnChangeRangeListener(OnChangeRangeListener listener) {
        onChangeRangeListener = listener;
    }

    /**
     * The track ends are inset by the focused thumb radius, so an enlarged thumb on the first or
     * last step stays inside the padding.
     */
    private float trackLeft() {
        return getPaddingLeft() + focusThumbRadius;
    }

    private float stepWidth() {
        float trackRight = getWidth() - getPaddingRight() - focusThumbRadius;
        // Example: 300 px width, no padding, a 12 px focus radius and count 10 give (288 - 12) / 9
        // ≈ 30.7 px per step. A view narrower than its insets gives 0, not a negative width.
        return Math.max(0f, trackRight - trackLeft()) / (getCount() - 1);
    }

    private float xOf(int step) {
        return trackLeft() + step * stepWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is enough for the focused thumb's diameter plus the vertical padding.
        int height = Math.round(2 * focusThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float startX = xOf(getStart());
        float endX = xOf(getEnd());

        paint.setStrokeWidth(lineThickness);
        paint.setColor(lineColor);
        // The full track runs from step 0 to the last step; the thicker active line then covers
        // start to end.
        canvas.drawLine(trackLeft(), cy, xOf(getCount() - 1), cy, paint);
        paint.setStrokeWidth(activeLineThickness);
        paint.setColor(activeLineColor);
        canvas.drawLine(startX, cy, endX, cy, paint);

        // With THUMB_EITHER neither thumb is drawn enlarged until the first move picks one.
        drawThumb(canvas, startX, cy, dragged == THUMB_START);
        drawThumb(canvas, endX, cy, dragged == THUMB_END);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean focused) {
        paint.setColor(focused ? activeFocusThumbColor : activeThumbColor);
        canvas.drawCircle(x, y, focused ? focusThumbRadius : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view consumes no touch, so the gesture goes on to other views.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downStart = getStart();
                downEnd = getEnd();
                float toStart = Math.abs(x - xOf(downStart));
                float toEnd = Math.abs(x - xOf(downEnd));
                // The nearer thumb is taken, with start winning a tie. When both thumbs share a
                // step, the choice waits for moveThumb.
                dragged = downStart == downEnd ? THUMB_EITHER : (toStart <= toEnd ? THUMB_START : THUMB_END);
                // This stops a scrolling parent from taking over the drag; it is released again on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A press jumps the chosen thumb to the nearest step at once.
                moveThumb(x);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = THUMB_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                // performClick runs only on a real release, so a cancelled drag counts as no
                // click.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // This fires once per gesture, on up or cancel, and only if start or end differs
                // from its value at the press.
                if (onChangeRangeListener != null && (getStart() != downStart || getEnd() != downEnd)) {
                    onChangeRangeListener.onRangeChanged(this, getStart(), getEnd());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float step = stepWidth();
        // The nearest step is found by rounding. For example, x = 75 px with track left 12 and
        // step 30.7 gives 63 / 30.7 ≈ 2.05, so step 2. A zero step width maps every touch to step
        // 0.
        int index = step > 0 ? clampToTrack(Math.round((x - trackLeft()) / step)) : 0;
        if (dragged == THUMB_EITHER) {
            // A touch left of the shared step hands the gesture to the start thumb, and a touch to
            // the right hands it to the end thumb; on the step itself nothing moves yet.
            if (index < getStart()) {
                dragged = THUMB_START;
                invalidate();
            } else if (index > getEnd()) {
                dragged = THUMB_END;
                invalidate();
            } else {
                return;
            }
        }
        if (dragged == THUMB_START) {
            // The dragged thumb is capped at the other thumb, so it stops where the other one is
            // rather than pushing it.
            setStart(Math.min(index, getEnd()));
        } else if (dragged == THUMB_END) {
            setEnd(Math.max(index, getStart()));
        }
    }
}
