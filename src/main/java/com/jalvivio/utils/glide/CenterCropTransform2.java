/*
 * Fills the whole rounded-corner output with the source bitmap. The parent transform clips the
 * canvas and then calls drawOverMask. When both sizes match, drawOverMask copies the bitmap pixel
 * for pixel. Otherwise it draws only the region RectUtils.morphRectToCroping picks from the
 * source, stretched onto the full output rectangle.
 */
package com.jalvivio.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalvivio.utils.screen.RectUtils;

/**
 * A {@link RoundedTransformation} that crops the source bitmap so that it fills the output
 * while keeping its aspect ratio.
 */
public class CenterCropTransform2 extends RoundedTransformation {
    private Paint paint;

    public CenterCropTransform2(float cornerRadius) {
        super(cornerRadius);
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    protected void drawOverMask(Bitmap old_bm, Canvas canvas, int outWidth, int outHeight) {
        int sourceWidth = old_bm.getWidth();
        int sourceHeight = old_bm.getHeight();

        // Matching sizes skip the region lookup, since drawing at the origin already covers the
        // canvas exactly.
        if (sourceHeight == outHeight && sourceWidth == outWidth) {
            canvas.drawBitmap(old_bm, 0, 0, paint);
        } else {
            Rect srcRect = new Rect(0, 0, sourceWidth, sourceHeight);
            Rect dstRect = new Rect(0, 0, outWidth, outHeight);

            Rect morphedOldArea = RectUtils.morphRectToCroping(srcRect, dstRect);
            canvas.drawBitmap(old_bm, morphedOldArea, dstRect, paint);
        }
    }
}
