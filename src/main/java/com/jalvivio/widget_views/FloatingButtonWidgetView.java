/*
 * Shows an optional icon button with a count badge inside a styled container, and can hide itself
 * when the count is empty or zero. bind sets up the button, the count and the container in turn.
 * It then calls checkAutoHide, which reads the count text just written. A replace update hides the
 * whole view while the widget is wrapped.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.FloatingButtonWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;

public class FloatingButtonWidgetView extends WidgetView<FloatingButtonWidget> {
    ImageView buttonView;
    View containerView;
    TextView countView;

    public FloatingButtonWidgetView(Context context) {
        super(context);
        init();
    }

    private void checkAutoHide() {
        if (widget.isAutoHide()) {
            String text = countView.getText().toString();
            // Only "" and "0" hide the view; "00" or " 0" keep it shown. With autoHide off, the
            // visibility is left unchanged.
            boolean hide = text.equals("") || text.equals("0");
            int visibility = hide ? GONE : VISIBLE;
            setVisibility(visibility);
        }
    }

    /**
     * Turns off clipping so children drawn beyond this view's bounds stay visible.
     */
    void init() {
        setClipChildren(false);
        setClipToPadding(false);
        setClipToOutline(false);
    }

    @Override
    protected boolean hasSeparators() {
        return false;
    }

    @Override
    public void onUpdateReplace(UpdateReplaceEvent event) {
        super.onUpdateReplace(event);
        int visibility = getVisibility();
        // Keeps whatever visibility the super call left, unless the widget is wrapped.
        setVisibility(widget.isWrapped() ? GONE : visibility);
    }

    @Override
    public void bind(ScreenContext context, FloatingButtonWidget widget, int parentWidthPx) {
        super.bind(context, widget, parentWidthPx);

        if (widget.getButton() != null) {
            buttonView.setVisibility(VISIBLE);
            ScreenUtils.initIcon(widget.getButton().getIcon(), buttonView);
            ScreenUtils.setFrame(widget.getButton().getFrame(), buttonView);
            ScreenUtils.initClick(executor, containerView, widget.getButton().getBehavior());
        } else {
            buttonView.setVisibility(GONE);
            // Clearing the listener stops a reused view from keeping the click behaviour of an
            // earlier button.
            containerView.setOnClickListener(null);
        }
        ScreenUtils.initText(widget.getCount(), countView, parentWidthPx);
        if (widget.getCount() != null && widget.getCount().getLine() != null) {
            // The minimum width equals the line height in dp, so a one-digit count is at least as
            // wide as it is tall. For example, a height of 20 at density 2 gives 40 px.
            int w = ConversionUtils.dp2roundPx(getContext(), widget.getCount().getLine().getHeight());
            countView.setMinimumWidth(w);
        }
        ScreenUtils.initContainer(widget.getContainer(), containerView);
        if (widget.getContainer() != null) {
            ScreenUtils.setElevation(widget.getContainer().getElevation(), countView);
        }

        // Runs last so it sees the count text set by initText above.
        checkAutoHide();
    }
}
