/*
 * Shows a tag made of an optional icon and a text value, with a spacer between them. bind fills
 * both views from the widget, sets the spacer's visibility from the icon and the value, and
 * attaches the widget's click behavior.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.TagValueIconWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class TagValueIconWidgetView extends WidgetView<TagValueIconWidget> {

    ImageView iconView;

    TextView valueView;

    View spaceView;

    public TagValueIconWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext screenContext, TagValueIconWidget widget, int pos) {
        super.bind(screenContext, widget, pos);

        ScreenUtils.initText(widget.getValue(), valueView, pos);

        ScreenUtils.initIcon(widget.getIcon(), iconView);

        ScreenUtils.setVisibleWhenNonnull(spaceView, widget.getIcon(), widget.getValue());

        // The click is wired again on each bind, from the behavior of the widget being bound.
        ScreenUtils.initClick(executor, this, widget.getBehavior());
    }
}
