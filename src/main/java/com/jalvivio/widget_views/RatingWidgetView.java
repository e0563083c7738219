/*
 * value is the single displayed rating. setUserValue updates the progress icon and the screen's
 * user data together, and only when the value actually changes. bind seeds value from the model or
 * from earlier user data. The touch listener set in initUi maps the touch x through valueAt, and
 * onAfterSetValue parses, clamps and applies an outside value. valueOnTouch remembers the value at
 * finger down, so a gesture that ends where it began runs no editing callback.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.models.Rating;
import com.jalvivio.models.RatingInteraction;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.RatingWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.ProgressImageView;

/**
 * Rating (0..1) shown as a progress icon over its underlay, between two labels. With a
 * rating_interaction the user picks the value by touching or dragging over the icon: continuous
 * takes the touched fraction, discrete rounds it up to one of its steps. The value goes to the
 * screen's user data; on_editing_changed runs when the finger lifts after a change.
 */
public class RatingWidgetView extends WidgetView<RatingWidget> {

    LinearLayout rootView;
    TextView leftLabelView;
    TextView rightLabelView;
    ViewGroup ratingBarView;
    ImageView ratingUnderlayView;
    ProgressImageView ratingProgressView;

    /**
     * Current rating in 0..1, as last passed to ratingProgressView.
     */
    float value;
    /**
     * Value at ACTION_DOWN, compared with value when the finger lifts or the gesture is cancelled.
     */
    float valueOnTouch;

    public RatingWidgetView(Context context) {
        super(context);
    }

    void initUi() {
        ratingBarView.setOnTouchListener((v, event) -> {
            // With no widget or no interaction the listener returns false, so touches pass on and
            // the rating stays read-only.
            if (widget == null || widget.getRatingInteraction() == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    valueOnTouch = value;
                    // Keeps a scrolling parent from taking over the drag once the finger is down
                    // on the bar; this is released on up or cancel.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    // Touch x over bar width gives the fraction; Math.max(1, width) avoids
                    // dividing by zero before layout. For example, x 75 on a 300 px bar gives
                    // 0.25.
                    setUserValue(valueAt(event.getX() / Math.max(1, v.getWidth())));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    // Compared with the value at finger down, so tapping the current value, or
                    // dragging away and back to it, does not run on_editing_changed.
                    if (value != valueOnTouch) {
                        executor.onEditingChanged(widget.getBehavior());
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    float valueAt(float fraction) {
        // Touches left or right of the bar clamp to 0 or 1.
        fraction = Math.max(0f, Math.min(1f, fraction));
        RatingInteraction interaction = widget.getRatingInteraction();
        // With steps of 0 or less the continuous fraction is used. A fraction of exactly 0 gives 0
        // even with steps, so the leftmost edge clears the rating.
        if (RatingInteraction.TYPE_DISCRETE.equals(interaction.getType()) && interaction.getSteps() > 0) {
            // e.g. 5 steps: a touch anywhere on the third star gives 3/5
            return (float) Math.ceil(fraction * interaction.getSteps()) / interaction.getSteps();
        }
        return fraction;
    }

    void setUserValue(float newValue) {
        // Exact float comparison, so moving within the same discrete step stores nothing and does
        // not redraw.
        if (newValue != value) {
            value = newValue;
            ratingProgressView.setProgress(value);
            // Stored as a float under the widget's item id; bind later reads it back as a string
            // and parses it.
            screenContext.putUserData(widget.getItemId(), value, widget.getWidgetData());
        }
    }

    @Override
    public void bind(ScreenContext screenContext, RatingWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);
        Rating rating = widget.getRating();
        // A null alignment keeps the gravity set by the layout.
        if (rating.getAlignment() != null) {
            rootView.setGravity(rating.getAlignment().getGravity(rootView.getGravity()));
        }
        ScreenUtils.initText(rating.getLeftLabel(), leftLabelView, parentContainerWidthPx);
        ScreenUtils.initText(rating.getRightLabel(), rightLabelView, parentContainerWidthPx);
        ScreenUtils.initIcon(rating.getUnderlayIcon(), ratingUnderlayView);
        ScreenUtils.initIcon(rating.getProgressIcon(), ratingProgressView);

        // a value the user picked earlier wins over the model's
        value = rating.getValue();
        if (screenContext.hasUserData(widget.getItemId())) {
            // If the stored text is null or not a number, the model's value stays. For example,
            // "0.8" gives 0.8.
            value = parseValue(screenContext.getUserDataString(widget.getItemId(), null), value);
        }
        ratingProgressView.setProgress(value);
    }

    private float parseValue(String text, float def) {
        if (text == null) {
            return def;
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            Logger.log(e);
            return def;
        }
    }

    @Override
    public void onAfterSetValue(OnAfterSetValueEvent event) {
        // Out-of-range input is clamped, so "1.5" becomes 1.0. Unparseable text keeps the current
        // value, so nothing changes. No editing callback runs on this path.
        setUserValue(Math.max(0f, Math.min(1f, parseValue(event.getValue(), value))));
    }
}
