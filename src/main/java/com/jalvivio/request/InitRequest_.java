/*
 * Wires an InitRequest for a given Context: it builds a Configuration_ for the context, takes the
 * shared stat and screen-state singletons, keeps the context, and creates a new ScreenRestClient_.
 * Each getInstance_ call returns a new request, and rebind repeats the same wiring for another
 * context.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.rest.ScreenRestClient_;
import com.jalvivio.singletons.StatSingleton_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;

public final class InitRequest_
    extends InitRequest
{


    private Context context_;
    private Object rootFragment_;

    private InitRequest_(Context context) {
        context_ = context;
        init_();
    }

    private InitRequest_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static InitRequest_ getInstance_(Context context) {
        return new InitRequest_(context);
    }

    public static InitRequest_ getInstance_(Context context, Object rootFragment) {
        return new InitRequest_(context, rootFragment);
    }

    /**
     * Each wiring creates a new Configuration_, which reads the same "Configuration" preference
     * file.
     */
    private void init_() {
        configuration = new Configuration_(context_);
        statSingleton = StatSingleton_.getInstance_(context_);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(context_);
        context = context_;
        screenRestClient = new ScreenRestClient_(context_);
    }

    /**
     * Rebuilds all references from the new context; app info already set stays in the entity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
