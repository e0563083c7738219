/*
 * Binds a BackButtonWidget to a single icon. After the superclass bind, it lets children draw
 * outside this view's bounds, shows the model's icon, and routes taps on the icon to the widget's
 * behaviour through the shared executor.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.ImageView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.BackButtonWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class BackButtonWidgetView extends WidgetView<BackButtonWidget> {

    ImageView iconView;

    public BackButtonWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext context, final BackButtonWidget widget, int parentContainerWidthPx) {
        super.bind(context, widget, parentContainerWidthPx);

        setClipChildren(false);
        ScreenUtils.initIcon(widget.getIcon(), iconView);
        ScreenUtils.initClick(executor, iconView, widget.getBehavior());
    }

}
