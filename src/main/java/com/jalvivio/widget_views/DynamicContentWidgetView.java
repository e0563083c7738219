/*
 * Shows a label whose text is refreshed on a timer, as either a countdown or the current time.
 * bind reads the content type, sets up the converter or date format, and then calls startUpdating.
 * startUpdating runs a java.util.Timer whose task lowers the countdown and calls updateText.
 * updateText puts the formatted value into the label's template. The timer is cancelled when the
 * view is rebound and when it is detached from the window.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.DynamicContentWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.CountdownConverter;
import com.jalvivio.utils.screen.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicContentWidgetView extends WidgetView<DynamicContentWidget> {
    TextView labelView;
    Timer timer;
    /**
     * Current countdown value: set to the start value in bind and lowered by the interval on each
     * timer tick.
     */
    int countDown = 0;
    CountdownConverter countdownConverter;
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    public DynamicContentWidgetView(Context context) {
        super(context);
    }

    /**
     * Every "%@" is replaced by the value, and a template without one is dropped. For example,
     * "Ends in %@" with "42" gives "Ends in 42", while "Sale" with "42" gives just "42".
     */
    private String fillTemplate(String template, String text) {
        return !template.contains("%@") ? text : template.replace("%@", text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The period is the interval in seconds, and the first tick fires at once. An interval of 0 or
     * less makes scheduleAtFixedRate throw IllegalArgumentException. run executes on the timer's
     * own thread, not on the main thread.
     */
    void startUpdating() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (widget.getContentType() == DynamicContentWidget.TYPE.countdown) {
                    countDown -= widget.getInterval();
                    // Clamps the value at endValue. For example, start 10, interval 3 and end 0
                    // give 7, 4, 1, then 0, which stays while the timer keeps firing.
                    if (countDown < widget.getEndValue()) {
                        countDown = widget.getEndValue();
                    }
                }
                updateText();
            }
        }, 0, 1000L * widget.getInterval());
        // Fills the label right away instead of waiting for the timer thread.
        updateText();
    }

    protected void updateText() {
        if (widget != null) {
            String value;
            // Content types other than these two leave the label as initText set it.
            switch (widget.getContentType()) {
                case countdown -> {
                    value = countdownConverter.convert(countDown);
                    labelView.setText(fillTemplate(widget.getLabel().getValue(), value));
                }
                case current_time -> {
                    value = sdf.format(System.currentTimeMillis());
                    labelView.setText(fillTemplate(widget.getLabel().getValue(), value));
                }
            }
        }
    }

    @Override
    public void bind(ScreenContext context, DynamicContentWidget widget, int parentWidthPx) {
        super.bind(context, widget, parentWidthPx);
        ScreenUtils.initText(widget.getLabel(), labelView, parentContainerWidthPx, true);
        // The countdown format defaults to "s" and the clock format to "HH:mm:ss". Other content
        // types start no timer.
        switch (widget.getContentType()) {
            case countdown -> {
                countDown = widget.getStartValue();
                countdownConverter = new CountdownConverter(widget.getFormat() != null ? widget.getFormat() : "s");
                startUpdating();
            }
            case current_time -> {
                sdf = new SimpleDateFormat(widget.getFormat() != null ? widget.getFormat() : "HH:mm:ss");
                startUpdating();
            }
        }
    }
}
