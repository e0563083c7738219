/*
 * Offers a show method that accepts text and arguments and performs no action.
 */
package com.jalvivio.utils;

import android.content.Context;

public class DebugToast {
    public static void show(Context context, String text, Object... args) {
    }
}
