/*
 * View that shows one segment's label text, styled from a shared Text style.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.models.Text;
import com.jalvivio.models.widgets.SegmentToggleWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class SegmentToggleView extends RelativeLayout {

    TextView labelView;

    /**
     * labelView must already be bound by SegmentToggleView_'s inflation before this is called.
     */
    public void bind(Text labelStyle, SegmentToggleWidget.Segment item) {
        ScreenUtils.initTextStyle(labelStyle, labelView);
        ScreenUtils.setBackground(null, labelView);
        labelView.setText(item.getLabel().getValue());
    }

    public SegmentToggleView(Context context) {
        super(context);
    }
}
