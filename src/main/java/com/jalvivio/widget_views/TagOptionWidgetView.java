/*
 * Shows one selectable tag. Its icon and text come from the on or off state widget, chosen by the
 * selection stored in screen user data.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.TagOptionWidget;
import com.jalvivio.models.widgets.TagValueIconWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class TagOptionWidgetView extends WidgetView<TagOptionWidget> {

    ImageView iconView;

    TextView valueView;

    View spaceView;

    public TagOptionWidgetView(Context context) {
        super(context);
    }

    /**
     * A value stored in user data wins; when none is stored, the widget's own isSelected value
     * decides.
     */
    private TagValueIconWidget getStateWidget() {
        boolean isSelected = screenContext.getUserDataBoolean(widget.getItemId(), widget.isSelected());
        return isSelected ? widget.getOn() : widget.getOff();
    }

    @Override
    public void bind(ScreenContext screenContext, TagOptionWidget widget, int pos) {
        super.bind(screenContext, widget, pos);

        TagValueIconWidget stateWidget = getStateWidget();
        // stateWidget has the static type TagValueIconWidget, so this calls the overload below
        // rather than this method again.
        bind(screenContext, stateWidget, pos);

        // Click is handled by the option itself, not by its on/off state widget
        setOnClickListener((view) -> {
            executor.onClick(widget.getBehavior(), view);
        });
    }

    public void bind(ScreenContext screenContext, TagValueIconWidget widget, int pos) {
        // A null state widget leaves the icon, the text and the spacer as they were.
        if (widget != null) {
            bindGeneralWidget(screenContext, widget, pos);

            ScreenUtils.initText(widget.getValue(), valueView, pos);

            ScreenUtils.initIcon(widget.getIcon(), iconView);

            ScreenUtils.setVisibleWhenNonnull(spaceView, widget.getIcon(), widget.getValue());
        }
    }
}
