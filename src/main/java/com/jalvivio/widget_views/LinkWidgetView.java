/*
 * Shows a tappable link: a title laid out inside a padded container plus an optional image with a
 * progress bar. On bind, the tap is wired to the widget's behavior through the executor, and an
 * image without its own height falls back to the frame height.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.widgets.LinkWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.TitleView;

public class LinkWidgetView extends WidgetView<LinkWidget> {
    public LinkWidgetView(Context context) {
        super(context);
    }

    ImageView imageView;

    TitleView titleView;

    ViewGroup titleViewContainer;

    ProgressBar progressBarView;

    /**
     * Returns true here. The base class decides what ignoring padding means.
     */
    @Override
    protected boolean isPaddingIgnored() {
        return true;
    }

    @Override
    protected boolean isContentCliping() {
        return true;
    }

    @Override
    public void bind(final ScreenContext screenContext, final LinkWidget linkWidget, int parentWidth) {
        super.bind(screenContext, linkWidget, parentWidth);
        // The container is reset to no padding before the widget's own padding is applied, so each
        // bind starts from zero.
        ScreenUtils.setPadding(Padding.NO_PADDING, titleViewContainer);
        ScreenUtils.setPadding(linkWidget.getPadding(), titleViewContainer);
        // The title gets the parent width minus the side padding. For example, 360 minus 32 gives
        // 328.
        int spadding = getSidePadding();
        titleView.bind(linkWidget.getTitleView(), linkWidget.getAlignment(), parentWidth - spadding, true);
        ScreenUtils.setAlignment(linkWidget.getAlignment(), titleView);
        ScreenUtils.initClick(executor, this, linkWidget.getBehavior());

        if (linkWidget.getImage() != null) {
            if (linkWidget.getImage().getHeight() == null) {
                // Writes the frame height into the image model itself, so the value stays set on
                // later binds of the same widget.
                linkWidget.getImage().setHeight(linkWidget.getFrame().getHeight());
            }
        }
        ScreenUtils.initImage(linkWidget.getImage(), imageView, ScreenUtils.TRANSFORMATION.CROP, progressBarView);
    }
}
