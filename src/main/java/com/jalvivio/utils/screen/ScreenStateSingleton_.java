/*
 * Keeps one lazily created screen-state instance bound to the application context. The base
 * class's destroy() nulls the static field by reflection, so the next getInstance_ call builds a
 * fresh instance.
 */
package com.jalvivio.utils.screen;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenStateSingleton_
    extends ScreenStateSingleton
{

    /**
     * destroy() in the base class looks this field up by the name "instance_", so renaming it
     * stops that reset from working.
     */
    private static ScreenStateSingleton_ instance_;
    private Context context_;

    private ScreenStateSingleton_(Context context) {
        context_ = context;
    }

    public static ScreenStateSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ScreenStateSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
