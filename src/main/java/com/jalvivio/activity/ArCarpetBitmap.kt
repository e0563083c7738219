/*
 * Process-wide holder for one bitmap that ArActivity fills before moving on.
 */
package com.jalvivio.activity

import android.graphics.Bitmap

object ArCarpetBitmap {
    var arCarpetBitmap: Bitmap? = null
}
