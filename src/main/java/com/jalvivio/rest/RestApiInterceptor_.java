/*
 * Builds interceptors bound to an Android Context and fills the inherited context, configuration
 * and statSingleton fields from it. Each getInstance_ call returns a new object, while rebind
 * points an existing one at another context and rebuilds all three fields.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.singletons.StatSingleton_;

public final class RestApiInterceptor_
    extends RestApiInterceptor
{

    private Context context_;
    private Object rootFragment_;

    private RestApiInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static RestApiInterceptor_ getInstance_(Context context) {
        return new RestApiInterceptor_(context);
    }

    private void init_() {
        configuration = new Configuration_(context_);
        statSingleton = StatSingleton_.getInstance_(context_);
        context = context_;
    }

    /**
     * A new Configuration_ is created for the new context instead of keeping the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static RestApiInterceptor_ getInstance_(Context context, Object rootFragment) {
        return new RestApiInterceptor_(context, rootFragment);
    }

    private RestApiInterceptor_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

}
