/*
 * Base for transformations that draw into a rounded-corner bitmap. The final transform takes an
 * ARGB_8888 bitmap of the requested size from the pool or creates one. It clips the canvas to a
 * rounded rectangle when the radius is nonzero, and only then calls drawOverMask. Every subclass
 * therefore draws inside the clip and decides only how the source is placed. All four corners get
 * the single radius passed to the constructor, and a radius of zero leaves the canvas unclipped.
 */
package com.jalvivio.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public abstract class RoundedTransformation extends BitmapTransformation {

    private float tlr = 0;
    private float trr = 0;
    private float brr = 0;
    private float blr = 0;

    private RectF tmpRect = new RectF();


    public RoundedTransformation(float radius) {
        super();

        setRadius(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    /**
     * Subclasses draw old_bm onto a canvas already sized outWidth by outHeight and already
     * clipped; the returned bitmap holds whatever they paint here.
     */
    protected abstract void drawOverMask(Bitmap old_bm, Canvas canvas, int outWidth, int outHeight);

    /**
     * Being final keeps the clip step ahead of every subclass draw.
     */
    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap old_bm, int outWidth, int outHeight) {

        // TODO: might consider caching this!
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        if (hasRadiuses()) {
            tmpRect.set(0, 0, outWidth, outHeight);
            canvas.clipPath(composeRoundedRectPath(tmpRect, tlr, trr, brr, blr), Region.Op.INTERSECT);
        }

        drawOverMask(old_bm, canvas, outWidth, outHeight);
        return result;

    }


    private Path composeRoundedRectPath(RectF rect, float tlr, float trr, float brr, float blr) {
        Path path = new Path();

        // Equal radii go to the built-in rounded rectangle. The traced path below clamps negative
        // radii to zero and curves each corner with a quadratic whose control point is the
        // rectangle corner.
        if (hasSymetricRadiuses()) {
            path.addRoundRect(rect, tlr, tlr, Path.Direction.CCW);
        } else {
            if (tlr < 0) tlr = 0;
            if (trr < 0) trr = 0;
            if (blr < 0) blr = 0;
            if (brr < 0) brr = 0;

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
