/*
 * Shows a tappable header that switches its widget between collapsed and expanded. bind places the
 * icon and the title according to the widget's horizontal alignment. initTitle sets the title text
 * and the icon rotation from the widget's collapsed flag, both at bind time and after every tap. A
 * change to collapsed also posts a ScrollToPositionEvent for the screen at position 0.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ScrollToPositionEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.CollapserWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;

public class CollapserWidgetView extends WidgetView<CollapserWidget> {
    ImageView iconView;
    TextView titleView;

    public CollapserWidgetView(Context context) {
        super(context);
    }

    /**
     * Collapsed shows getTitleCollapsed with the icon at 0 degrees; expanded shows
     * getTitleNotCollapsed with the icon turned 180 degrees. The width comes from the
     * parentContainerWidthPx field, not from a bind argument.
     */
    private void initTitle() {
        if (widget.isCollapsed()) {
            iconView.setRotation(0);
            ScreenUtils.initText(widget.getTitleCollapsed(), titleView, parentContainerWidthPx);
        } else {
            iconView.setRotation(180);
            ScreenUtils.initText(widget.getTitleNotCollapsed(), titleView, parentContainerWidthPx);
        }
    }

    @Override
    public void bind(ScreenContext context, CollapserWidget widget, int parentWidthPx) {
        super.bind(context, widget, parentWidthPx);

        // Fresh params are created on every bind, so rules added by an earlier binding of this
        // view never carry over.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts a 10 dp gap on both sides of the title, rounded to whole pixels for the screen
        // density.
        int offset = ConversionUtils.dp2roundPx(getContext(), 10);
        titleParams.setMargins(offset, 0, offset, 0);
        iconView.setLayoutParams(iconParams);
        titleView.setLayoutParams(titleParams);
        ScreenUtils.setGradient(widget.getGradient(), widget.getBackground(), this);
        ScreenUtils.initIcon(widget.getIcon(), iconView);
        initTitle();

        // With no alignment, no rules are added and both children stay at the RelativeLayout
        // default position in the top-left corner.
        if (widget.getAlignment() != null) {
            switch (widget.getAlignment().getHorizontal()) {
                case "left" -> {
                    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.w_collapser_icon);
                }
                case "right" -> {
                    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    titleParams.addRule(RelativeLayout.LEFT_OF, R.id.w_collapser_icon);
                }
                // Any value other than "left" or "right" centres both children. The icon goes on
                // top with the title below only when the icon anchor is "top"; otherwise the icon
                // is placed under the title.
                default -> {
                    iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (widget.getIconAnchor() != null && widget.getIconAnchor().getVertical().equals("top")) {
                        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        titleParams.addRule(RelativeLayout.BELOW, R.id.w_collapser_icon);
                    } else {
                        iconParams.addRule(RelativeLayout.BELOW, R.id.w_collapser_title);
                    }
                }
            }
        }

        // The tap flips the flag on the model, so a later bind with the same widget object shows
        // the new state. The scroll is posted only when the view collapses, not when it expands.
        ScreenUtils.initClick(executor, this, widget.getBehavior(), (v) -> {
            widget.setCollapsed(!widget.isCollapsed());
            initTitle();
            if (widget.isCollapsed()) {
                jalvivioBus.post(new ScrollToPositionEvent(context.getScreenId(), 0));
            }
        });
    }
}
