/*
 * Rewrites an image file in place as JPEG, either recompressing it at a given quality or first
 * shrinking it so that its longer side fits a limit. Shrinking combines a power-of-two subsample
 * at decode time with a final exact scale, and the orientation EXIF tag is copied over to the new
 * file.
 */
package com.jalvivio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     *
     * @param path File path to the image
     * @param quality JPEG quality, between 0-100
     * @throws IOException
     */
    public static void recompress(String path, int quality) throws IOException {
        // EXIF is read before the file is overwritten and saved back afterwards, because the
        // bitmap written by compress carries no metadata.
        ExifInterface oldExif = new ExifInterface(path);

        Bitmap inputBit = BitmapFactory.decodeFile(path);

        FileOutputStream os = new FileOutputStream(path);
        inputBit.compress(Bitmap.CompressFormat.JPEG, quality, os);
        os.close();
        Logger.log(Logger.PRIORITY.DEBUG, "BitmapUtils", "Recompress image");

        oldExif.saveAttributes();
    }

    public static void resize(String path, Integer max, int quality) throws IOException
    {
        if (max == null) {
            recompress(path, quality);
            return;
        }
        // get image parameters ---------------------------------------------------------
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);
        int iWidth = bmpFactoryOptions.outWidth;
        int iHeight = bmpFactoryOptions.outHeight;

        if (Math.max(iWidth, iHeight) > max)
        {
            ExifInterface oldExif = new ExifInterface(path);

            // resize image ---------------------------------------------------------
            float originalF = (float)Math.max(iWidth, iHeight);

            float aspectRatio = originalF/max;
            // Truncating the base-2 log keeps the sample size at or below the ratio, so the
            // subsampled image is not smaller than the target. For example, 3000x2000 with max
            // 1000 gives ratio 3, log 1.58, sample size 2, a decoded size of 1500x1000 and a
            // target of 1000x666.
            int powTwo = (int) log(aspectRatio, 2);
            // inSampleSize - it needs to be a power of two
            int p = (int)Math.pow(2, powTwo);

            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inSampleSize = p;
            bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);

            int iSampledWidth = bmp.getWidth();
            int iSampledHeight = bmp.getHeight();
            Logger.log(Logger.PRIORITY.DEBUG, "BitmapUtils", "Resample input image from %dx%d to %dx%d", iWidth, iHeight, iSampledWidth, iSampledHeight);
            int iNewWidth = (int) (iWidth / aspectRatio);
            int iNewHeight = (int) (iHeight / aspectRatio);

            Bitmap outputBitmap = bmp;
            // Only heights are compared. When sampling alone reaches the target, as with 4000x3000
            // at max 1000 and sample size 4, no extra scaling is done.
            if (iNewHeight != iSampledHeight) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, iNewWidth, iNewHeight, true);
                Logger.log(Logger.PRIORITY.DEBUG, "BitmapUtils", "Rescale input image from %dx%d to %dx%d", iSampledWidth, iSampledHeight, iNewWidth, iNewHeight);
                outputBitmap = scaledBitmap;
            }

            //Save the image
            FileOutputStream ostream = new FileOutputStream(path);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, quality, ostream);
            ostream.close();
            Logger.log(Logger.PRIORITY.DEBUG, "BitmapUtils", "Save image quality:%d", quality);

            // After saving, the decoded bitmap is recycled, and so is the scaled copy when it is a
            // separate bitmap.
            bmp.recycle();
            if (bmp != outputBitmap) {
                outputBitmap.recycle();
            }

            ExifInterface newExif = new ExifInterface(path);
            // Only the orientation tag is copied from the old EXIF to the new file.
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, oldExif.getAttribute(ExifInterface.TAG_ORIENTATION));

            newExif.saveAttributes();
        } else {
            recompress(path, quality);
        }
    }

    /**
     * Returns ln(first)/ln(second), the logarithm of the first argument in the base given by the
     * second; resize passes 2.
     */
    private static double log(float base, int logNumber) {
        return Math.log(base) / Math.log(logNumber);
    }
}
