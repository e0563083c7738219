/*
 * Row with an icon, a name and a spacer, filled from an ImageLabel. bind sets the text, icon,
 * padding and margin through ScreenUtils, applies the rounded background, and lets ScreenUtils set
 * the spacer's visibility from the icon and name. The three child fields are assigned by
 * ImageLabelView_, so instances must come from that class.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.models.ImageLabel;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.RoundedBckDrawable;

public class ImageLabelView extends LinearLayout {

    ImageView iconView;
    TextView nameView;
    View space;

    public ImageLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLabelView(Context context) {
        super(context);
    }

    public void bind(ImageLabel widget){
        ScreenUtils.initText(widget.getName(), nameView,-1);
        ScreenUtils.initIcon(widget.getIcon(), iconView);
        ScreenUtils.setPadding(widget.getPadding(), this);
        ScreenUtils.setMargin(widget.getMargin(), this);
        setBackground(widget.getBackground(), this);

        ScreenUtils.setVisibleWhenNonnull(space,widget.getIcon(),widget.getName());
    }

    /**
     * Overloads View.setBackground with a Background model. A non-null one becomes a rounded
     * drawable built from its color value and its radius converted from dp to pixels. A null one
     * sets transparent, which clears any background left by an earlier bind.
     */
    void setBackground(Background background, View view){
        if (view == null) {
            return;
        }
        if(background != null){
            view.setBackground(RoundedBckDrawable.createBck(background.getColor().getValue(),ConversionUtils.dp2Px(view.getContext(),background.getRadius())));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
