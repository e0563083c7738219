/*
 * Subclasses AppGlideModule without overriding anything, so it changes no Glide settings itself.
 */
package com.jalvivio.utils.screen;

import com.bumptech.glide.module.AppGlideModule;

public class JalvivioGlideModule extends AppGlideModule {
}
