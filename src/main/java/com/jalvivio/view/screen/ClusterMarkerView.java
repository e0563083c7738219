package com.jalvivio.view.screen;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.models.ClusterStyle;
import com.jalvivio.utils.screen.ScreenUtils;

/**
 * Map cluster marker: the style's icon with a label, drawn into a bitmap by MapWidgetView. With
 * override_label the label shows the cluster size instead of the style's text.
 */
public class ClusterMarkerView extends RelativeLayout {

    ImageView iconView;
    TextView labelView;

    public ClusterMarkerView(Context context) {
        super(context);
    }

    public void bind(int size, ClusterStyle style) {
        ScreenUtils.initIcon(style.getIcon(), iconView);

        // fresh params, so the alignment rules of an earlier style do not add up
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (style.getAlignment() == null) {
            params.addRule(CENTER_IN_PARENT);
        }
        labelView.setLayoutParams(params);
        ScreenUtils.setAlignment(style.getAlignment(), labelView);

        if (style.getLabel() == null && !style.isOverride_label()) {
            labelView.setVisibility(GONE);
            return;
        }
        labelView.setVisibility(VISIBLE);
        ScreenUtils.initTextStyle(style.getLabel(), labelView);
        if (style.isOverride_label() || style.getLabel().getValue() == null) {
            labelView.setText(String.valueOf(size));
        } else {
            labelView.setText(style.getLabel().getString());
        }
    }
}
