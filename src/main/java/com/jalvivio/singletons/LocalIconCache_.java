/*
 * Lazily creates the one LocalIconCache instance on the application context, so its bitmap cache
 * lives for the whole process. The view-change notifier is cleared while the instance is built and
 * then restored.
 */
package com.jalvivio.singletons;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocalIconCache_
    extends LocalIconCache
{
    private static LocalIconCache_ instance_;
    private Context context_;

    private LocalIconCache_(Context context) {
        context_ = context;
    }

    public static LocalIconCache_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocalIconCache_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
