/*
 * Builds a DebugHTTPServer with its configuration, stat and screen-state fields filled from the
 * given context during construction.
 */
package com.jalvivio.utils;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.singletons.StatSingleton_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;

/**
 * Each getInstance_ call creates a new server (port 8888, not started). Its parent activity is set
 * later through setParent.
 */
public final class DebugHTTPServer_
    extends DebugHTTPServer
{

    private Context context_;
    private Object rootFragment_;

    private DebugHTTPServer_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DebugHTTPServer_ getInstance_(Context context, Object rootFragment) {
        return new DebugHTTPServer_(context, rootFragment);
    }

    /**
     * Called from the constructor, so all three fields are set before getInstance_ returns; unlike
     * ActionResolver_, no context type is checked.
     */
    private void init_() {
        configuration = new Configuration_(context_);
        statSingleton = StatSingleton_.getInstance_(context_);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(context_);
    }

}
