/*
 * Renders one step of a step indicator: a button, its icon in a separate image view, a description
 * text, and left and right connector lines whose visibility depends on the progress line's end
 * step. The view fields stay null here until the subclass StepView_ assigns them after inflation,
 * so bind must only be called on an inflated instance. bind reads the step at the given position,
 * sets up each child through ScreenUtils, and sends clicks on the whole view to the executor.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.models.Icon;
import com.jalvivio.models.widgets.StepIndicatorWidget;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;

public class StepView extends RelativeLayout {

    /**
     * Connector toward the previous step, sized from the progress line weight.
     */
    View lineLeft;

    View lineRight;

    /**
     * Holds both connectors and is sized from the button frame height, so the lines sit level with
     * the button.
     */
    View lineContainer;

    Button buttonView;

    ImageView iconView;

    TextView descriptionView;

    public StepView(Context context) {
        super(context);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position must be a valid index into model.getSteps(), otherwise List.get throws.
     */
    public void bind(StepIndicatorWidget model, int position, ScreenActionExecutor executor) {
        final StepIndicatorWidget.Step step = model.getSteps().get(position);

        // the button is initialised without its icon; the icon is shown separately in iconView
        Icon icon = step.getButton().getIcon();
        // The icon is removed from the shared step model so initButton draws no icon, and it is
        // put back right after; without the restore, later binds would see no icon.
        step.getButton().setIcon(null);
        ScreenUtils.initButton(executor, step.getButton(), buttonView, -1);
        // Clicks anywhere on the step go to the executor with the step's button model.
        this.setOnClickListener(v -> executor.onClick(step.getButton(), StepView.this));

        step.getButton().setIcon(icon);
        if (icon != null) {
            // Stretches the icon model to the button frame, so a 48x48 frame gives a 48x48 icon.
            icon.setWidth(step.getButton().getFrame().getWidth());
            icon.setHeight(step.getButton().getFrame().getHeight());
        }
        ScreenUtils.initIcon(icon, iconView);

        ScreenUtils.initText(step.getDescription(), descriptionView, -1);

        ScreenUtils.setSize(null, step.getButton().getFrame().getHeight(), lineContainer);
        final StepIndicatorWidget.ProgressLine progressLine = model.getProgressLine();
        if (progressLine != null) {
            ScreenUtils.setSize(null, progressLine.getWeight(), lineLeft);
            ScreenUtils.setSize(null, progressLine.getWeight(), lineRight);

            // Both lines use one color, so the progress line needs a non-null background and
            // color.
            lineRight.setBackgroundColor(progressLine.getBackground().getColor().getValue());
            lineLeft.setBackgroundColor(progressLine.getBackground().getColor().getValue());

            // With endStep 2, position 0 shows only the right line, 1 shows both, 2 shows only the
            // left, and 3 shows neither, which joins steps 0 through 2.
            if (position == 0) {
                // first line is always invisible
                lineLeft.setVisibility(INVISIBLE);
            } else if (position <= progressLine.getEndStep()) {
                lineLeft.setVisibility(VISIBLE);
            } else {
                lineLeft.setVisibility(INVISIBLE);
            }
            if (position < progressLine.getEndStep()) {
                lineRight.setVisibility(VISIBLE);
            } else {
                lineRight.setVisibility(INVISIBLE);
            }
        } else {
            // Without a progress line, no connectors are shown.
            lineRight.setVisibility(INVISIBLE);
            lineLeft.setVisibility(INVISIBLE);
        }
    }
}
