/*
 * Shows two buttons side by side. Each is set up from its own model and sends its clicks, with
 * that model, to the screen action executor.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.Button;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ButtonPairWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class ButtonPairWidgetView extends WidgetView<ButtonPairWidget>{

    Button leftButtonView;

    Button rightButtonView;


    public ButtonPairWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext context, ButtonPairWidget widget, int position) {
        super.bind(context, widget, position);

        ScreenUtils.initButton(this.widget.getButtonLeft(), this.leftButtonView, position);
        ScreenUtils.initButton(this.widget.getButtonRight(), this.rightButtonView, position);

        // The lambdas read this.widget at click time, so after a rebind a click uses the newest
        // widget's buttons.
        leftButtonView.setOnClickListener((v)-> executor.onClick(this.widget.getButtonLeft(), v));
        rightButtonView.setOnClickListener((v)-> executor.onClick(this.widget.getButtonRight(), v));
    }
}
