/*
 * Routes analytics track and index actions to wrapper objects chosen by type. The indexer list
 * always holds the same two entries built by init, while addTrackers rebuilds the tracker list
 * from a list of setups and gives each wrapper the configured id. The subclass with the trailing
 * underscore must fill context and configuration before init runs. A track action is sent at most
 * once per process, because its hash code is remembered in a static set.
 */
package com.jalvivio.singletons;

import android.content.Context;

import com.jalvivio.analytics.indexers.IndexerWrapper;
import com.jalvivio.analytics.trackers.TrackerWrapper;
import com.jalvivio.event.TrackersUpdateEvent;
import com.jalvivio.models.TrackerSetup;
import com.jalvivio.models.actions.IndexAction;
import com.jalvivio.models.actions.TrackAction;
import com.jalvivio.preferences.Configuration_;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrackersIndexersSingleton {

    Configuration_ configuration;

    Context context;

    private List<TrackerWrapper> trackerWrappers = new ArrayList<>();

    private List<IndexerWrapper> indexersWrappers = new ArrayList<>();

    /**
     * Static, so the record of handled actions is shared by every instance and kept for the life
     * of the process; actions with equal hash codes count as the same action.
     */
    static final Set<Integer> handledTrackActionHashCodes = new HashSet<>();

    /**
     * Rebuilds only the indexer list; the tracker list stays as it is.
     */
    void init() {
        addIndexers();
    }

    private void addIndexers() {
        indexersWrappers.clear();
        indexersWrappers.add(IndexerWrapper.createInstance(context, "firebase_app_indexing", "", ""));
        indexersWrappers.add(IndexerWrapper.createInstance(context, "branch_app_indexing", "", ""));
    }

    public void addTrackers(List<TrackerSetup> trackerSetups) {
        // Clearing first means each call replaces the previous trackers instead of adding to them.
        trackerWrappers.clear();

        for (TrackerSetup trackerSetup : trackerSetups) {
            trackerWrappers.add(TrackerWrapper.createInstance(context,
                    trackerSetup.getType(),
                    trackerSetup.getId(),
                    configuration.id().get())
            );
        }

    }

    public void index(IndexAction action) {
        for (IndexerWrapper indexer : indexersWrappers) {
            // Only enabled indexers whose type equals the action's indexer type receive the
            // action; null entries are skipped.
            if (indexer != null && indexer.isModuleEnable(context) && indexer.getType().equals(action.getIndexer().getType())) {
                indexer.index(action);
            }
        }
    }

    public void track(TrackAction action) {
        // each action is tracked only once
        if (!handledTrackActionHashCodes.contains(action.hashCode())) {
            handledTrackActionHashCodes.add(action.hashCode());

            for (TrackerWrapper tracker : trackerWrappers) {
                if (tracker != null && tracker.isModuleEnable(context) && tracker.getType().equals(action.getTracker().getType())) {
                    tracker.track(action);

                    // Dispatch-now actions also get an immediate flush on each wrapper that
                    // tracked them.
                    if (action.getTracker().isDispatchNow()) {
                        tracker.flush();
                    }
                }
            }
        } else {
            // A repeat is not tracked again; it is reported to Crashlytics as a non-fatal
            // exception.
            FirebaseCrashlytics.getInstance().recordException(new Exception("TrackAction already handled"));
        }
    }

    @Subscribe
    public void onTrackersUpdated(TrackersUpdateEvent event) {
        // A trackers update re-runs init, which rebuilds the indexers only.
        init();
    }

}
