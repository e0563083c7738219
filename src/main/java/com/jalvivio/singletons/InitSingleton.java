/*
 * Holds the app's init configuration (defaults, behavior, action resolver and token resolver) as
 * one process-wide bean. set fills it from an InitResponse, or clears it on null. save and load
 * carry it through a Bundle across state restoration. The getters check for null along the path
 * through defaults, so before init callers get null rather than an exception.
 */
package com.jalvivio.singletons;

import android.content.Context;
import android.os.Bundle;

import com.jalvivio.models.ActionResolver;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.Defaults;
import com.jalvivio.models.Navbar;
import com.jalvivio.models.StatusBar;
import com.jalvivio.models.TokenResolver;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.response.InitResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class InitSingleton {

    ActionResolver actionResolver;

    Defaults defaults;
    Behavior behavior;
    TokenResolver tokenResolver;


    @RootContext
    Context context;

    /**
     * savedInstanceState must not be null, and these keys must match the ones save writes.
     */
    public void load(Bundle savedInstanceState) {
        defaults = savedInstanceState.getParcelable("defaults");
        actionResolver = savedInstanceState.getParcelable("actionResolver");
        tokenResolver = savedInstanceState.getParcelable("tokenResolver");
        behavior = savedInstanceState.getParcelable("behavior");
    }

    public void save(Bundle outState) {
        outState.putParcelable("defaults", defaults);
        outState.putParcelable("actionResolver", actionResolver);
        outState.putParcelable("tokenResolver", tokenResolver);
        outState.putParcelable("behavior", behavior);
    }

    public void set(InitResponse response) {
        if (response == null) {
            defaults = null;
            actionResolver = null;
            behavior = null;
            tokenResolver = null;
        } else {
            defaults = response.getDefaults();
            actionResolver = response.getActionResolver();
            behavior = response.getBehavior();
            tokenResolver = response.getTokenResolver();
        }
    }

    public String getTokenResolverUrl() {
        return tokenResolver != null ? tokenResolver.getUrl() : null;
    }

    /**
     * Unlike set(null), this keeps tokenResolver, so getTokenResolverUrl still answers after
     * release while isInitialized turns false.
     */
    public void release() {
        defaults = null;
        behavior = null;
        actionResolver = null;
    }

    /**
     * When init supplied no resolver, a default one is built and cached, and later calls return it
     * until set, load or release replaces it.
     */
    public ActionResolver getActionResolver() {
        if (actionResolver == null)
            actionResolver = ActionResolver.defaultResolver(context);

        return actionResolver;
    }

    /**
     * Returns null unless defaults, its container and the container's background are all present.
     */
    public Color getDefaultBckColor() {
        return defaults != null && defaults.getContainer() != null && defaults.getContainer().getBackground() != null
                ? defaults.getContainer().getBackground().getColor() : null;

    }

    public Navbar getNavbar() {
        return defaults != null ? defaults.getNavbar() : null;
    }

    public StatusBar getStatusBar() {
        return defaults != null ? defaults.getStatusBar() : null;
    }

    public StatusBar getSystemNavbar() {
        return defaults != null ? defaults.getSystemNavbar() : null;
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public Defaults getDefaults() {
        return defaults;
    }

    /**
     * Depends only on defaults; the other fields may still be null when this returns true.
     */
    public boolean isInitialized() {
        return defaults != null;
    }
}
