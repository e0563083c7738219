/*
 * Shows a tappable post row. bind fills two icons plus the title, status and description, and
 * makes the whole view run the widget's behavior through the executor.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.PostWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class PostWidgetView extends WidgetView<PostWidget> {

    ImageView iconView;
    ImageView arrowIconView;
    TextView titleView;
    TextView statusView;
    TextView descriptionView;

    public PostWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext screenContext, PostWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);

        ScreenUtils.initIcon(widget.getIcon(), iconView);
        ScreenUtils.initIcon(widget.getArrowIcon(), arrowIconView);

        // These text calls pass -1 in the width position, where the other widgets pass
        // parentContainerWidthPx.
        ScreenUtils.initText(widget.getTitle(), titleView, -1);
        ScreenUtils.initText(widget.getStatus(), statusView, -1);
        // The description alone gets the extra true flag, as OptionWidgetView also does for its
        // description.
        ScreenUtils.initText(widget.getDescription(), descriptionView, -1, true);
        // The click is bound on the whole view rather than a root child, so no separate row
        // handler is needed.
        ScreenUtils.initClick(executor, this, widget.getBehavior());
    }
}
