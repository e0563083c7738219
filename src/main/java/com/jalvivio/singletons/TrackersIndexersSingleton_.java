/*
 * Supplies the lazily created single instance of the tracker and indexer router, and sets its
 * context and configuration before the base init runs.
 */
package com.jalvivio.singletons;

import android.content.Context;

import com.jalvivio.event.TrackersUpdateEvent;
import com.jalvivio.preferences.Configuration_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackersIndexersSingleton_
        extends TrackersIndexersSingleton {


    private static TrackersIndexersSingleton_ instance_;

    private Context appContext_;

    private TrackersIndexersSingleton_(Context context) {
        appContext_ = context;
    }

    public static TrackersIndexersSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is stored, so the instance never holds the activity or
            // other short-lived context it was first requested from.
            instance_ = new TrackersIndexersSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        configuration = new Configuration_(appContext_);
        // Both fields are set before init because addIndexers passes context to each wrapper.
        context = appContext_;
        init();
    }

    @Override
    @Subscribe
    public void onTrackersUpdated(TrackersUpdateEvent event) {
        super.onTrackersUpdated(event);
    }

}
