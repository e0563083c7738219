/*
 * Lets a model report its height in pixels for a given width in pixels.
 */
package com.jalvivio.models;

import android.content.Context;

public interface HeightMeasureable {
    int computeHeightPx(Context context, int widthPx);
}
