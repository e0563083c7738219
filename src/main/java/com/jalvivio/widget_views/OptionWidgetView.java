/*
 * Shows one selectable option row. bind resets the title, icon and description to visible and
 * fills every view from the widget. It then hides the title and icon when the widget has an image,
 * and lets initUi pick the on or off value text and selector icon. The view fields are assigned by
 * OptionWidgetView_ once the layout is inflated, so bind must only run on an instance built there.
 * A row click hands the bound widget's behavior to the executor.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.OptionWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class OptionWidgetView extends WidgetView<OptionWidget> {

    TextView titleView;
    TextView descriptionView;
    TextView errorView;
    TextView valueView;
    ImageView iconSelectorView;
    ImageView iconView;
    ImageView imageView;

    public OptionWidgetView(Context context) {
        super(context);
    }

    /**
     * OptionWidgetView_ wires this to the row root's click listener; it passes this view, not the
     * root, to the executor.
     */
    void onClickRow() {
        executor.onClick(widget.getBehavior(), this);
    }

    /**
     * The on pair and the off pair always switch together, so the value text and the selector icon
     * never disagree.
     */
    void initUi(final boolean selected) {
        if (selected) {
            ScreenUtils.initText(widget.getValueOn(), valueView, parentContainerWidthPx);
            ScreenUtils.initIcon(widget.getIconOn(), iconSelectorView);
        } else {
            ScreenUtils.initText(widget.getValueOff(), valueView, parentContainerWidthPx);
            ScreenUtils.initIcon(widget.getIconOff(), iconSelectorView);
        }
    }

    @Override
    public void bind(ScreenContext screenContext, OptionWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);
        // Rebinding a reused view starts from visible. Without this, a view once bound to a widget
        // with an image would keep its title and icon hidden for every later widget.
        titleView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);

        ScreenUtils.initImage(widget.getImage(), imageView);
        ScreenUtils.initIcon(widget.getIcon(), iconView);
        ScreenUtils.initText(widget.getTitle(), titleView, parentContainerWidthPx);
        ScreenUtils.initText(widget.getDescription(), descriptionView, parentContainerWidthPx, true);
        ScreenUtils.initError(widget.getError(), errorView, parentContainerWidthPx);
        // Only the title and icon give way to the image; the description and error stay.
        if (widget.getImage() != null) {
            titleView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
        // The screen context is asked for the boolean stored under the item id, with
        // widget.isSelected() passed alongside. The answer chooses the on or off look.
        initUi(screenContext.getUserDataBoolean(widget.getItemId(), widget.isSelected()));
    }
}
