package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for fixed-size feed cells: when its text does not fit the height (or the max lines)
 * it is given, the text size is lowered step by step, down to half of the size set on it.
 */
public class AdaptingTextView extends AppCompatTextView {

    private static final float MIN_SCALE = 0.5f;

    private float requestedTextSize;
    private boolean adapting = false;

    public AdaptingTextView(Context context) {
        super(context);
        requestedTextSize = getTextSize();
    }

    public AdaptingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestedTextSize = getTextSize();
    }

    public AdaptingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestedTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!adapting) {
            requestedTextSize = getTextSize();
        }
    }

    // a fixed-size TextView only redraws on new text, so the size would not be adapted to it
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = requestedTextSize;
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && getText().length() > 0) {
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                    : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            float step = getResources().getDisplayMetrics().scaledDensity;
            while (size - step >= requestedTextSize * MIN_SCALE && !fits(size, width, height)) {
                size -= step;
            }
        }
        // the size is only touched when it changes, so a settled view measures without relayouts
        if (size != getTextSize()) {
            adapting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            adapting = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean fits(float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
    }
}
