/*
 * Derives a cache key and a TTL for a destination from its optional cache settings.
 */
package com.jalvivio.utils;

import com.jalvivio.models.Destination;

public class CacheUtil {
    public static String getKey(Destination dest) {
        if (dest.getCache() != null && dest.getCache().getKey() != null) {
            return dest.getCache().getKey();
        }
        // Without an explicit key, the URL's hash code as a decimal string is used as the key.
        return dest.getUrl().hashCode() + "";

    }

    public static Long getTTL(Destination dest) {
        long ttl = 0;
        if (dest.getCache() != null) {
            ttl = dest.getCache().getTtl();
        }

        // A missing or zero TTL maps to -1 and a negative one to 0; a positive one is returned
        // unchanged.
        if (ttl == 0) {
            return -1L;
        } else if (ttl < 0) {
            return 0L;
        } else {
            return ttl;
        }
    }
}
