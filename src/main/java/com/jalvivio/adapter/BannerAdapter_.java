/*
 * A subclass reached only through getInstance_, since its constructor is private; it stores the
 * given context and root fragment and then runs an empty init_ step.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class BannerAdapter_ extends BannerAdapter {

    private Context context_;
    private Object rootFragment_;

    private BannerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BannerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BannerAdapter_(context, rootFragment);
    }

    private void init_() {
    }

}
