/*
 * Binds an ActiveLineWidget model to a row made of a title, a description, two values, an icon
 * with a mask icon, a button and a progress bar. bind calls the superclass bind first, fills each
 * child view through ScreenUtils, and wires both row taps and button taps to the shared executor.
 * It then reworks the bottom constraints of the button and icon depending on whether a description
 * exists. The child view fields must be assigned before bind runs; ActiveLineWidgetView_ assigns
 * them after it inflates the layout.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.Event;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ActiveLineWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class ActiveLineWidgetView extends WidgetView<ActiveLineWidget> {

    /**
     * Child views of the row are not assigned in this class; ActiveLineWidgetView_ sets them after
     * inflation, and bind uses every one of them, so bind must not run before that.
     */
    TextView titleView;

    TextView descView;

    TextView firstValueView;

    TextView secondValueView;

    ImageView iconView;

    ImageView maskIconView;

    View iconSpace;

    View buttonSpace;

    View progressBarSpace;

    Button buttonView;

    ProgressBar progressBar;

    ProgressBar requestProgressBar;

    ConstraintLayout root;

    public ActiveLineWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext context, final ActiveLineWidget widget, int parentContainerWidthPx) {
        super.bind(context, widget, parentContainerWidthPx);

        ScreenUtils.initText(widget.getTitle(), titleView, parentContainerWidthPx);
        ScreenUtils.initText(widget.getDescription(), descView, parentContainerWidthPx, true, false);
        ScreenUtils.initText(widget.getFirstValue(), firstValueView, parentContainerWidthPx);
        ScreenUtils.initText(widget.getSecondValue(), secondValueView, parentContainerWidthPx);
        ScreenUtils.initIcon(widget.getIcon(), iconView);
        ScreenUtils.initMaskIcon(widget.getMaskIcon(), widget.getIcon(), maskIconView);
        ScreenUtils.initButton(executor, widget.getButton(), buttonView, parentContainerWidthPx);
        ScreenUtils.initProgressBar(widget.getProgressBar(), progressBar);

        // The button's behaviour is wired only when the model has a button, though initButton
        // above is still handed a null button in that case.
        if (widget.getButton() != null) {
            ScreenUtils.initClick(executor, buttonView, widget.getButton().getBehavior());
        }

        // Hidden on every bind, so a spinner left visible by a blocking click under an earlier
        // binding is cleared.
        requestProgressBar.setVisibility(GONE);

        // A tap anywhere on the row runs the on_click behaviour. When executor.onClick returns
        // true and the event has a blocking action, the button becomes INVISIBLE, which keeps its
        // layout space, and the request spinner shows in its place.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widget.getBehavior() != null) {
                    Event event = widget.getBehavior().getEvent("on_click");
                    if (event != null) {
                        if (executor.onClick(ActiveLineWidgetView.this.widget.getBehavior(), v) && event.hasBlockingAction()) {
                            buttonView.setVisibility(INVISIBLE);
                            requestProgressBar.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });

        // Copies the layout's current constraints and clears the bottom links of the button and
        // icon. They are linked to the root's bottom again only when there is no description.
        // Clearing first matters on a rebind: without it, a link added for an earlier widget
        // without a description would remain.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        constraintSet.clear(R.id.w_active_line_button, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.w_active_line_icon, ConstraintSet.BOTTOM);

        // vertically center button and icon if the cell has no description
        if(widget.getDescription() == null){
            constraintSet.connect(R.id.w_active_line_button, ConstraintSet.BOTTOM, R.id.w_active_line_root, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.w_active_line_icon, ConstraintSet.BOTTOM, R.id.w_active_line_root, ConstraintSet.BOTTOM);
        }

        constraintSet.applyTo(root);

        // Each spacer copies the visibility its partner has after the init calls above, so a
        // hidden icon, button or progress bar also drops its spacing; these lines must stay after
        // those calls.
        iconSpace.setVisibility(iconView.getVisibility());
        buttonSpace.setVisibility(buttonView.getVisibility());
        progressBarSpace.setVisibility(progressBar.getVisibility());
    }

}
