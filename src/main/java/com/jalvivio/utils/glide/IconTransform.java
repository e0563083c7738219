/*
 * Scales the whole source bitmap by one factor so it fits inside the rounded-corner output,
 * centers it, and leaves any leftover band undrawn.
 */
package com.jalvivio.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class IconTransform extends RoundedTransformation {
    private Paint paint;

    public IconTransform(float cornerRadius) {
        super(cornerRadius);
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    protected void drawOverMask(Bitmap old_bm, Canvas canvas, int outWidth, int outHeight) {
        int sourceWidth = old_bm.getWidth();
        int sourceHeight = old_bm.getHeight();

        // TODO: might consider caching here
        float ratio = Math.min(
                (float) outWidth / sourceWidth,
                (float) outHeight / sourceHeight);

        // Example: a 200x100 source in a 100x100 output gives ratio min(0.5, 1.0) = 0.5, so a
        // 100x50 image with left 0 and top 25, spanning y 25 to 75.
        float x = sourceWidth * ratio;
        float y = sourceHeight * ratio;
        Rect srcRect = new Rect(0, 0, sourceWidth, sourceHeight);
        float left = (outWidth - x)/2;
        float top = (outHeight - y)/2;
        RectF dstRect = new RectF(left, top, left + x, top + y);
        canvas.drawBitmap(old_bm, srcRect, dstRect, paint);
    }
}
