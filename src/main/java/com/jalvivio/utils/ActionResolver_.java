/*
 * Builds an ActionResolver and fills its inherited fields from one context: a new Configuration_,
 * the activity when the context allows it, and the objects returned by three getInstance_
 * factories.
 */
package com.jalvivio.utils;

import android.content.Context;
import android.util.Log;

import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ActionResolveRequest_;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;

/**
 * Each getInstance_ call creates a new resolver with its own request. The root context must be a
 * ScreenActivity, otherwise activity stays null.
 */
public final class ActionResolver_
    extends ActionResolver
{

    private Context context_;
    private Object rootFragment_;

    private ActionResolver_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ActionResolver_ getInstance_(Context context, Object rootFragment) {
        return new ActionResolver_(context, rootFragment);
    }

    /**
     * Runs from the constructor, so every field is set before getInstance_ hands out the resolver.
     */
    private void init_() {
        configuration = new Configuration_(context_);
        if (context_ instanceof ScreenActivity) {
            activity = ((ScreenActivity) context_);
        } else {
            Log.w("ActionResolver_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext ScreenActivity won't be populated");
        }
        initSingleton = InitSingleton_.getInstance_(context_);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(context_);
        // The root fragment is used only here, handed on to the request's own factory.
        request = ActionResolveRequest_.getInstance_(context_, rootFragment_);
    }

}
