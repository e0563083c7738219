/*
 * Wires an ActionResolveRequest for a given Context: it takes the shared stat and init singletons,
 * keeps the context, creates a new rest client, and then calls init to copy the client's rest
 * template into the request. Each getInstance_ call returns a new request, while the singletons
 * come from their own getInstance_ factories.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ActionResolveRestClient_;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.singletons.StatSingleton_;

public final class ActionResolveRequest_
    extends ActionResolveRequest
{


    private Context context_;
    private Object rootFragment_;

    private ActionResolveRequest_(Context context) {
        context_ = context;
        init_();
    }

    private ActionResolveRequest_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ActionResolveRequest_ getInstance_(Context context) {
        return new ActionResolveRequest_(context);
    }

    public static ActionResolveRequest_ getInstance_(Context context, Object rootFragment) {
        return new ActionResolveRequest_(context, rootFragment);
    }

    private void init_() {
        statSingleton = StatSingleton_.getInstance_(context_);
        initSingleton = InitSingleton_.getInstance_(context_);
        context = context_;
        actionResolveRestClient = new ActionResolveRestClient_(context_);
        // Must stay after the client is created, because init reads its rest template.
        init();
    }

    /**
     * Re-wires everything from the new context with a new rest client; the entity built so far is
     * kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
