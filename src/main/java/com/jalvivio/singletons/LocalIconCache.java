/*
 * Decodes icon image files from disk and reshapes them with IconTransform to the icon's size and
 * corner radius. The results go into a 200-entry LRU cache keyed by the icon's UI hash code.
 */
package com.jalvivio.singletons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.jalvivio.models.Icon;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.glide.IconTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class LocalIconCache {

    @RootContext
    Context context;

    @SuppressLint("NewApi")
    LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(200) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return 1;
        }
    };

    public Bitmap load(Icon icon) {
        // Icons with equal UI hash codes share one cached bitmap.
        int hash = icon.getUiHashCode();

        Bitmap bitmap = cache.get(hash);

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(icon.getPath(context));
            if (bitmap == null) {
                // Decode failures are not cached, so the file is read again on the next call.
                return null;
            }

            IconTransform transformation = new IconTransform(ConversionUtils.dp2Px(context, icon.getRadius(), 0));
            BitmapResource resource = new BitmapResource(bitmap, Glide.get(context).getBitmapPool());
            int width = ConversionUtils.dp2roundPx(context, icon.getWidth());
            int height = ConversionUtils.dp2roundPx(context, icon.getHeight());
            // A dp size that rounds to 0 px or less is passed as Target.SIZE_ORIGINAL instead.
            Resource<Bitmap> transformedBitmap = transformation.transform(context, resource, width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);
            bitmap = transformedBitmap.get();
            cache.put(hash, bitmap);
        }
        return bitmap;
    }
}
