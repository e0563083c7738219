/*
 * Turns a source bitmap into an output bitmap with optionally rounded corners, on its own rather
 * than through RoundedTransformation. transform hands off to circleCrop, which settles the final
 * size and asks Util for the source region to sample. It then takes an ARGB_8888 bitmap from the
 * pool, clips its canvas to the rounded path when any radius is nonzero, and stretches that region
 * over the whole output. The radii, optional fixed size and scale type are instance state set at
 * construction.
 */
package com.jalvivio.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalvivio.utils.Util;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedTransform extends BitmapTransformation {

    private float tlr = 0;
    private float trr = 0;
    private float brr = 0;
    private float blr = 0;

    private boolean isCircle = false;


    private RectF tmpRect = new RectF();
    private Paint bitmapPaint, maskPaint;

    /**
     * Fixed output size; used only when both are non-null, otherwise the size Glide requests
     * applies.
     */
    private Integer w;
    private Integer h;

    public enum SCALE_TYPE {
        CENTER_INSIDE,
        CENTER_CROP
    }

    /**
     * Picks which Util helper computes the source region in circleCrop; CENTER_CROP unless changed
     * within the package.
     */
    SCALE_TYPE scale_type = SCALE_TYPE.CENTER_CROP;

    public RoundedTransform(float radius) {
        super();
        init();

        setRadius(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap old_bm, int outWidth, int outHeight) {

        return circleCrop(pool, old_bm, outWidth, outHeight);
    }

    private Bitmap circleCrop(
            BitmapPool pool,
            Bitmap toTransform, int outWidth, int outHeight) {

        if (toTransform == null) return null;

        // a fixed size overrides the requested output size
        if (w != null && h!=null) {
            outWidth = w;
            outHeight = h;
        }

        // Height over width of the output, e.g. 200x100 gives 0.5; passed to Util together with
        // the source bounds.
        float scaleRatio = (float) outHeight / (float) outWidth;

        Rect foreignSource;

        switch (scale_type) {
            case CENTER_INSIDE:
                foreignSource = Util.centerCrop(new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()), scaleRatio);
                break;
            default: //centerCrop
                foreignSource = Util.centerInside(new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()), scaleRatio);
        }

        // TODO: might consider caching this!
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        // TODO: this is fixed radius, to have more just change
        if (isCircle) setRadius(outWidth / 2.0F);

        Canvas canvas = new Canvas(result);

        if (hasRadiuses()) {
            tmpRect.set(0, 0, outWidth, outHeight);
            // Clipping before the draw means pixels outside the rounded path are never painted,
            // and the ARGB_8888 config gives them an alpha channel.
            canvas.clipPath(composeRoundedRectPath(tmpRect, tlr, trr, brr, blr), Region.Op.INTERSECT);
        }

        Rect dstRec;
        dstRec = new Rect(0, 0, outWidth, outHeight);

        Rect srcRec = foreignSource;

        canvas.drawBitmap(toTransform, srcRec, dstRec, bitmapPaint);
        return result;
    }


    private Path composeRoundedRectPath(RectF rect, float tlr, float trr, float brr, float blr) {
        Path path = new Path();

        // Equal radii use the built-in round rectangle with tlr as both x and y radius; unequal
        // ones are traced corner by corner.
        if (hasSymetricRadiuses()) {
            path.addRoundRect(rect, tlr, tlr, Path.Direction.CCW);
        } else {
            // Negative radii become square corners, but only on this traced path.
            if (tlr < 0) tlr = 0;
            if (trr < 0) trr = 0;
            if (blr < 0) blr = 0;
            if (brr < 0) brr = 0;

            // Each corner is a quadratic curve whose control point is the rectangle corner; e.g.
            // with tlr 10 on a 100x50 rect the path starts at (10,0) and ends by curving from
            // (0,10) back to (10,0).
            path.moveTo(rect.left + tlr, rect.top);
            path.lineTo(rect.right - trr, rect.top);
            path.quadTo(rect.right, rect.top, rect.right, rect.top + trr);
            path.lineTo(rect.right, rect.bottom - brr);
            path.quadTo(rect.right, rect.bottom, rect.right - brr, rect.bottom);
            path.lineTo(rect.left + blr, rect.bottom);
            path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - blr);
            path.lineTo(rect.left, rect.top + tlr);
            path.quadTo(rect.left, rect.top, rect.left + tlr, rect.top);
        }

        path.close();
        return path;
    }

    private void init() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }


    /**
     * Sets each corner radius separately, in top-left, top-right, bottom-right, bottom-left order,
     * plus an optional fixed size; w and h may be null.
     */
    public RoundedTransform(Integer w, Integer h, float tlr, float trr, float brr, float blr) {
        super();
        init();

        this.tlr = tlr;
        this.trr = trr;
        this.brr = brr;
        this.blr = blr;
        this.w = w;
        this.h = h;
    }

    private void setRadius(float radius) {
        this.tlr = radius;
        this.trr = radius;
        this.brr = radius;
        this.blr = radius;
    }

    private boolean hasRadiuses() {
        return tlr != 0 || trr != 0 || brr != 0 || blr != 0;
    }

    private boolean hasSymetricRadiuses() {
        return tlr == trr && trr == brr && brr == blr;
    }


}
