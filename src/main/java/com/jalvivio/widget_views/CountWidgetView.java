/*
 * Shows a widget's count as text, sized against the parent width given to bind.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.CountWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class CountWidgetView extends WidgetView<CountWidget> {
    TextView textView;

    public CountWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext context, CountWidget widget, int parentWidthPx) {
        super.bind(context, widget, parentWidthPx);
        // Uses the parentWidthPx argument directly rather than a stored width field.
        ScreenUtils.initText(widget.getCount(), textView, parentWidthPx);
    }
}
