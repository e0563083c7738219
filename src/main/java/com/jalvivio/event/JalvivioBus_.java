/*
 * Keeps a single bus instance, created on the first call and bound to the application context.
 */
package com.jalvivio.event;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JalvivioBus_ extends JalvivioBus {
    private static JalvivioBus_ instance_;
    private Context context_;

    private JalvivioBus_(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * Later calls return the same instance and ignore their context argument. The instance keeps
     * the application context rather than the caller's context.
     */
    public static JalvivioBus_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is set aside while the bus is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new JalvivioBus_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
