/*
 * Caches one Typeface per asset path, locking the map so concurrent callers load each font at most
 * once.
 */
package com.jalvivio.utils.screen;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.jalvivio.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public final class FontUtils {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface load(AssetManager assetManager, String asset) {
        synchronized (cache) {
            try {
                if (!cache.containsKey(asset)) {
                    Typeface t = Typeface.createFromAsset(assetManager, asset);
                    cache.put(asset, t);
                    return t;
                }
                return cache.get(asset);
            } catch (Exception ex) {
                Logger.log(Logger.PRIORITY.WARN, "FontUtils", "Can't create asset from %s ", asset);
                // A failed load is cached as null, so containsKey is then true and later calls
                // return null without retrying.
                cache.put(asset, null);
                return null;
            }
        }
    }
}
