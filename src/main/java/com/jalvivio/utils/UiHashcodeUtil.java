package com.jalvivio.utils;

import com.jalvivio.models.UiHashcodeModel;

/**
 * Combines the values a model displays into one hash. Models contribute their getUiHashCode,
 * lists the hashes of their items in order, anything else its hashCode (null counts as 0).
 */
public class UiHashcodeUtil {

    protected UiHashcodeUtil() {
    }

    public static int get(Object... values) {
        int result = 1;
        if (values != null) {
            for (Object value : values) {
                result = 31 * result + hash(value);
            }
        }
        return result;
    }

    public static int getWithSuper(int superHash, Object... values) {
        return 31 * superHash + get(values);
    }

    private static int hash(Object value) {
        if (value instanceof UiHashcodeModel) {
            return ((UiHashcodeModel) value).getUiHashCode();
        }
        if (value instanceof Iterable) {
            int result = 1;
            for (Object item : (Iterable<?>) value) {
                result = 31 * result + hash(item);
            }
            return result;
        }
        return value == null ? 0 : value.hashCode();
    }
}
