/*
 * Lazily creates the one StatSingleton instance, so all counters and request timings are shared
 * across the process. The view-change notifier is cleared during construction and restored
 * afterwards. init_ is empty because StatSingleton injects no context.
 */
package com.jalvivio.singletons;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatSingleton_
    extends StatSingleton
{
    private static StatSingleton_ instance_;
    private Context context_;

    private StatSingleton_(Context context) {
        context_ = context;
    }

    public static StatSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new StatSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() { }

}
