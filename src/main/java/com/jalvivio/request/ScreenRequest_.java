/*
 * Produces ScreenRequest instances bound to a Context. Each factory method calls a constructor,
 * and init_ then fills the collaborators the parent reads: the stat and screen-state singletons,
 * the context, and a new REST client.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ScreenRestClient_;
import com.jalvivio.singletons.StatSingleton_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;

public final class ScreenRequest_
    extends ScreenRequest
{

    private Context context_;
    private Object rootFragment_;

    private ScreenRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static ScreenRequest_ getInstance_(Context context) {
        return new ScreenRequest_(context);
    }

    private void init_() {
        statSingleton = StatSingleton_.getInstance_(context_);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(context_);
        context = context_;
        screenRestClient = new ScreenRestClient_(context);
    }

    /**
     * Re-runs init_ with the new context, so the singletons and REST client are fetched again for
     * it; rootFragment_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static ScreenRequest_ getInstance_(Context context, Object rootFragment) {
        return new ScreenRequest_(context, rootFragment);
    }

    private ScreenRequest_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

}
