/*
 * Built only through getInstance_; init_ copies the given context into the inherited context field
 * and calls init to create the URL list, so the returned adapter is ready for bind.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class ImageGalleryPagerAdapter_ extends ImageGalleryPagerAdapter {

    private Context context_;
    private Object rootFragment_;

    private ImageGalleryPagerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        context = context_;
        init();
    }

    public static ImageGalleryPagerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ImageGalleryPagerAdapter_(context, rootFragment);
    }

}
