/*
 * Lazily creates the single InitSingleton instance on the application context, so an Activity
 * passed in is not retained. The view-change notifier is set to null while the instance is built
 * and restored afterwards.
 */
package com.jalvivio.singletons;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InitSingleton_
    extends InitSingleton
{
    private static InitSingleton_ instance_;
    private Context context_;

    private InitSingleton_(Context context) {
        context_ = context;
    }

    public static InitSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new InitSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
