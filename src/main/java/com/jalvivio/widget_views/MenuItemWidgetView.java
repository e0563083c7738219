/*
 * Menu entry view that shows a button's icon and label and runs the button's behavior when either
 * one is tapped; its subclass wires the tap handlers.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.MenuItemWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class MenuItemWidgetView extends WidgetView<MenuItemWidget> {

    ImageView icon;
    TextView label;


    @Override
    public void bind(ScreenContext context, MenuItemWidget widget, int position) {
        super.bind(context, widget, position);

        // Without a button, null is passed for both the icon and the label through the same
        // helpers.
        if (widget.getButton() != null) {

            ScreenUtils.initIcon(widget.getButton().getIcon(), icon);
            ScreenUtils.initText(widget.getButton().getLabel(), label, position, true, true);
        } else {

            ScreenUtils.initIcon(null, icon);
            ScreenUtils.initText(null, label, position, true, true);
        }

    }

    /**
     * Shared by both tap handlers; it hands the button's behavior and this view to the executor.
     */
    public void click() {

        executor.onClick(widget.getButton().getBehavior(), this);

    }

    public MenuItemWidgetView(Context context) {
        super(context);
    }

    void onClickIcon() {
        click();
    }

    void onClickLabel() {
        click();
    }

}
