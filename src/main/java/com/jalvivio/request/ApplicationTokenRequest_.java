package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.TokenRestClient_;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.singletons.StatSingleton_;

/**
 * Wires an ApplicationTokenRequest for a given Context: it takes the shared stat and init
 * singletons, keeps the context, creates a new TokenRestClient_, and then calls init so the
 * request uses that client's rest template. Each getInstance_ call builds a new request.
 */
public final class ApplicationTokenRequest_
    extends ApplicationTokenRequest
{


    private Context context_;
    private Object rootFragment_;

    private ApplicationTokenRequest_(Context context) {
        context_ = context;
        init_();
    }

    private ApplicationTokenRequest_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ApplicationTokenRequest_ getInstance_(Context context) {
        return new ApplicationTokenRequest_(context);
    }

    public static ApplicationTokenRequest_ getInstance_(Context context, Object rootFragment) {
        return new ApplicationTokenRequest_(context, rootFragment);
    }

    private void init_() {
        statSingleton = StatSingleton_.getInstance_(context_);
        initSingleton = InitSingleton_.getInstance_(context_);
        context = context_;
        tokenRestClient = new TokenRestClient_(context_);
        // Must stay after the client is created, because init reads its rest template.
        init();
    }

    /**
     * Swaps in a new context and rebuilds the client and singleton references; any tokens already
     * set stay in the entity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
