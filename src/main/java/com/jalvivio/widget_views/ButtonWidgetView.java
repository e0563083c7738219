/*
 * Shows a single button with an optional icon, both set up from the widget model during bind.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ButtonWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class ButtonWidgetView extends WidgetView<ButtonWidget> {

    Button buttonView;

    ImageView iconView;


    public ButtonWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext context, ButtonWidget widget, int position) {
        super.bind(context, widget, position);

        // This overload of initButton receives the executor, so unlike the pair view no click
        // listener is set here.
        ScreenUtils.initButton(executor, widget.getButton(), this.buttonView, position);
        ScreenUtils.initIcon(widget.getIcon(), this.iconView);
    }
}
