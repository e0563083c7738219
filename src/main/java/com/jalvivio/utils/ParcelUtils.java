/*
 * Writes a string-keyed map of parcelables as a count followed by key and value pairs, and reads
 * that layout back in the same order.
 */
package com.jalvivio.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ParcelUtils {
    public static <T extends Parcelable> void readParcelableMap(Parcel in, Map<String,T> outValues, ClassLoader loader) {
        if (in == null) return;

        int n = in.readInt();
        for (int i=0; i<n; i++) {
            String key = in.readString();
            T value = in.readParcelable(loader);
            // Entries are still read when outValues is null, so the parcel position moves past the
            // whole map.
            if (outValues != null)
                outValues.put(key, value);
        }
    }

    public static <T extends Parcelable> void writeParcelableMap(Parcel out, Map<String,T> inValues) {
        if (out == null) return;

        if (inValues == null) {
            // A null map is written as an empty one, so reading it back yields no entries.
            out.writeInt(0);
        } else {
            out.writeInt(inValues.size());
            for (Map.Entry<String,T> e : inValues.entrySet()) {
                out.writeString(e.getKey());
                out.writeParcelable(e.getValue(), 0);
            }
        }
    }
}
