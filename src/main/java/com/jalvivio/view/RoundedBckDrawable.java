package com.jalvivio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.jalvivio.models.Border;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.utils.ConversionUtils;

/**
 * Solid colour rectangle with rounded corners (radius in px), optionally with a border stroke.
 */
public class RoundedBckDrawable extends GradientDrawable {

    private static final int PRESSED_COLOR = 0x33000000;

    public RoundedBckDrawable(int color, float radiusPx) {
        setShape(RECTANGLE);
        setColor(color);
        setCornerRadius(radiusPx);
    }

    /**
     * Background colour and radius (dp) of the model; a border with a colour and a width (dp)
     * adds a stroke. A background without colour is transparent.
     */
    public static Drawable create(Context context, Background background, Border border) {
        int color = background.getColor() != null ? background.getColor().getValue() : Color.TRANSPARENT;
        RoundedBckDrawable drawable = new RoundedBckDrawable(color, ConversionUtils.dp2Px(context, background.getRadius(), 0f));
        if (border != null && border.getColor() != null && border.getWidth() > 0) {
            drawable.setStroke(ConversionUtils.dp2roundPx(context, border.getWidth()), border.getColor().getValue());
        }
        return drawable;
    }

    public static Drawable createBck(int color, float radiusPx) {
        return new RoundedBckDrawable(color, radiusPx);
    }

    public static Drawable createBck(int color, Float radiusPx) {
        return createBck(color, radiusPx == null ? 0f : radiusPx.floatValue());
    }

    /**
     * Like createBck, with a ripple in the same rounded shape when the view is pressed.
     */
    public static Drawable createSelectableBck(int color, float radiusPx) {
        return new RippleDrawable(ColorStateList.valueOf(PRESSED_COLOR), createBck(color, radiusPx), createBck(Color.WHITE, radiusPx));
    }
}
