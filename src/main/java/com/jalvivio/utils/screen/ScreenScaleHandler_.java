/*
 * Creates a ScreenScaleHandler with the bus from JalvivioBus_ already set. Every getInstance_ call
 * returns a new handler, and screenTag is still left for the caller to set.
 */
package com.jalvivio.utils.screen;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

public final class ScreenScaleHandler_
    extends ScreenScaleHandler
{

    private Context context_;
    private Object rootFragment_;

    private ScreenScaleHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ScreenScaleHandler_ getInstance_(Context context, Object rootFragment) {
        return new ScreenScaleHandler_(context, rootFragment);
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
    }


}
