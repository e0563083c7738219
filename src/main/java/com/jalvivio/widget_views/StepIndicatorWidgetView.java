package com.jalvivio.widget_views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.StepIndicatorWidget;
import com.jalvivio.view.screen.StepView;
import com.jalvivio.view.screen.StepView_;

/**
 * Row of steps of equal width, joined by the progress line; tapping a step runs its button's
 * on_click (see StepView).
 */
public class StepIndicatorWidgetView extends WidgetView<StepIndicatorWidget> {

    ViewGroup container;

    public StepIndicatorWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext screenContext, StepIndicatorWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);
        int count = widget.getSteps().size();
        // step views are reused; only the difference in number is added or removed
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
        while (container.getChildCount() < count) {
            container.addView(StepView_.build(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = 0; i < count; i++) {
            ((StepView) container.getChildAt(i)).bind(widget, i, executor);
        }
    }
}
