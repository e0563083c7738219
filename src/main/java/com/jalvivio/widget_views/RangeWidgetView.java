/*
 * Range selector whose 50-step bar maps indices non-linearly onto a numeric total range. getValue
 * turns an index into a value along a power curve. round trims that value to three significant
 * digits and pins the end indices to the exact bounds. valueToIdx inverts the curve to place the
 * stored selection on the bar. bind restores the labels and thumbs from the widget while
 * ignoreEvent is set, and the track listener writes the rounded start and end to the screen
 * context unless that flag is set.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.RangeWidget;
import com.jalvivio.utils.screen.ScreenUtils;

import me.drararex.simplerangeview.SimpleRangeView;

public class RangeWidgetView extends WidgetView<RangeWidget> {
    TextView maxView;
    TextView minView;
    SimpleRangeView rangeBarView;

    /**
     * Set while bind restores the selection, so any listener callbacks raised during that time
     * update labels without writing user data.
     */
    boolean ignoreEvent = false;

    public RangeWidgetView(Context context) {
        super(context);
    }

    /**
     * Values above 99 are printed truncated to whole numbers, so 1234.9 shows as 1234. Smaller
     * values keep their decimal form, such as 12.0.
     */
    String formatToTxt(double d) {
        if (d > 99) {
            return "" + (long) d;
        }
        return "" + d;
    }

    // maps a bar index (0..49) onto the total range along the curve factor
    double getValue(int idx) {
        double fc = widget.getCurveFactor();
        // r = (fc^idx - 1) / (fc^49 - 1), so index 0 maps to min and index 49 to max. A curve
        // factor of 1 is linear.
        final float part = (float) idx / (float) 49;
        double p0 = Math.pow(fc, 0);
        double p0_1 = Math.pow(fc, 49) - p0;
        double r = fc == 1 ? part : (Math.pow(fc, 49 * part) - p0) / p0_1;
        return widget.getTotal().getMin() + r * widget.getTotal().getRange();
    }

    void initUi() {
        // The count of 50 must match the fixed last index 49 used in getValue, round and
        // valueToIdx.
        rangeBarView.setCount(50);
        rangeBarView.setOnTrackRangeListener(new SimpleRangeView.OnTrackRangeListener() {
            @Override
            public void onStartRangeChanged(SimpleRangeView simpleRangeView, int start) {
                int end = simpleRangeView.getEnd();
                double startVal = (round(getValue(start), start));
                double endVal = (round(getValue(end), end));
                minView.setText(formatToTxt(startVal));
                if (!ignoreEvent) {
                    screenContext.putUserData(widget.getItemId(), startVal, endVal, widget.getWidgetData());
                }
            }

            @Override
            public void onEndRangeChanged(SimpleRangeView simpleRangeView, int end) {
                int start = simpleRangeView.getStart();
                double startVal = (round(getValue(start), start));
                double endVal = (round(getValue(end), end));
                maxView.setText(formatToTxt(endVal));
                if (!ignoreEvent) {
                    screenContext.putUserData(widget.getItemId(), startVal, endVal, widget.getWidgetData());
                }
            }
        });
        rangeBarView.setOnChangeRangeListener(new SimpleRangeView.OnChangeRangeListener() {
            @Override
            public void onRangeChanged(SimpleRangeView simpleRangeView, int startValue, int endValue) {
                // A range change from either thumb notifies the executor with the widget's
                // behavior.
                executor.onEditingChanged(widget.getBehavior());
            }
        });
    }

    // keeps three significant digits; the bar ends snap to the exact total bounds
    double round(double value, int i) {
        if (i == 0) {
            return widget.getTotal().getMin();
        }
        if (i == 49) {
            return widget.getTotal().getMax();
        }
        // Worked example: 1234.5 has four integer digits, so the factor is 0.1 and the result is
        // 1230. 5.678 has one digit, so the factor is 100, giving 5.68.
        int exp = 3;
        double c = Math.pow(10, (exp - getDecimalDigit((int) (Math.round(value)))));
        value = (Math.round(value * c) / c);
        return value;
    }

    public static double logb(double a, double b) {
        return Math.log(a) / Math.log(b);
    }

    int getDecimalDigit(int value) {
        int decimal = 0;
        while (value > 0) {
            value /= 10;
            decimal++;
        }
        return decimal;
    }

    // inverse of getValue
    int valueToIdx(double selected) {
        // Solves the curve for the index. r equals fc raised to 49 times the fraction, so its
        // base-fc logarithm over 49 gives the fraction back, which is then scaled to 0..49 and
        // rounded.
        double part = (selected - widget.getTotal().getMin()) / widget.getTotal().getRange();
        double fc = widget.getCurveFactor();

        double p0 = Math.pow(fc, 0);
        double p0_1 = Math.pow(fc, 49) - p0;

        double r = p0 + p0_1 * part;

        double idx = fc == 1 ? part : logb(r, fc) / 49;
        idx = Math.round(idx * 49);
        return (int) idx;
    }


    @Override
    public void bind(ScreenContext context, RangeWidget widget, int containerWidthPx) {
        super.bind(context, widget, containerWidthPx);

        ScreenUtils.initTextStyle(widget.getMinLabel(), minView);
        ScreenUtils.initTextStyle(widget.getMaxLabel(), maxView);
        minView.setVisibility(VISIBLE);
        maxView.setVisibility(VISIBLE);

        int color = widget.getBarColor().getValue();
        rangeBarView.setLineColor(color);
        rangeBarView.setActiveLineColor(color);
        rangeBarView.setActiveThumbColor(color);
        rangeBarView.setActiveFocusThumbColor(color);

        ignoreEvent = true;

        int min = valueToIdx(widget.getSelected().getMin());
        int max = valueToIdx(widget.getSelected().getMax());


        maxView.setText(formatToTxt(round(widget.getSelected().getMax(), max)));
        minView.setText(formatToTxt(round(widget.getSelected().getMin(), min)));

        // The thumbs are moved after the labels are set, and the flag is cleared only after both
        // moves.
        rangeBarView.setStart(min);
        rangeBarView.setEnd(max);

        ignoreEvent = false;
    }
}
