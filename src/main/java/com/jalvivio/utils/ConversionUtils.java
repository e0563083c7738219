/*
 * Converts between density-independent and physical pixels using the display metrics of a context,
 * and reads a float scale from the dimension resources.
 */
package com.jalvivio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalvivio.cz.kareshop.R;

public class ConversionUtils {
    public static int dp2roundPx(final Context context, final Integer dp) {
        return ConversionUtils.dp2roundPx(context, Float.valueOf(dp.floatValue()));
    }

    public static int dp2roundPx(final Context context, final Float dp) {
        if (dp == null || dp == 0f) {
            return 0;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels equal dp times densityDpi divided by 160; for example, 10 dp at 420 dpi gives
        // 26.25, which rounds to 26. Null or zero dp returns 0 without reading resources.
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    /**
     * Null dp yields the given default, and the result is not rounded.
     */
    public static float dp2Px(final Context context, final Float dp, final float defaultValue) {
        if (dp == null) {
            return defaultValue;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    public static float dp2Px(final Context context, final float dp) {
        return dp * (((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int dp2roundPx(final Context context, final Float dp, final int defaultValue) {
        if (dp == null) {
            return defaultValue;
        }
        Resources r = context.getResources();
        // This overload converts through TypedValue.applyDimension with the dip unit, and null dp
        // yields the given default.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    public static float px2dp(final Context context, final float px) {
        if (px == 0f) {
            return 0f;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The inverse of the dp conversions: 26.25 px at 420 dpi gives 10 dp, and zero returns 0
        // directly.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Get logical scale from the dimens resource.
     * @return Value of R.dimen.logical_pixel_scale
     */
    public static float getLogicalScale(Context context) {
        Resources res = context.getResources();
        TypedValue typedValue = new TypedValue();
        // Resolving references lets the dimension point at another resource; getFloat expects a
        // float-typed value.
        res.getValue(R.dimen.logical_pixel_scale, typedValue, true);
        return typedValue.getFloat();
    }
}
