/*
 * Stretches the whole source bitmap onto an output of exactly the requested size, ignoring aspect
 * ratio and clipping no corners; e.g. a 200x100 source at 100x100 is squeezed to half its width.
 */
package com.jalvivio.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class XYTransformation extends BitmapTransformation {

    Paint paint = new Paint();
    /**
     * Reused on every call instead of allocated per transform, so one instance holds the
     * rectangles of its latest call.
     */
    Rect src = new Rect(), dst = new Rect();

    public XYTransformation() {
        super();
        paint.setAntiAlias(true);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {


        // TODO: might consider caching this!
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        src.set(0, 0, toTransform.getWidth(), toTransform.getHeight());
        dst.set(0, 0, outWidth, outHeight);

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(toTransform, src, dst, paint);
        return result;

    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
