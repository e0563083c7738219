/*
 * Base type and factory for analytics trackers. createInstance maps "ga" or "firebase" to a
 * subclass and records its id and type. Only when the subclass reports its module enabled does it
 * store the context and call init. Callers then pass TrackAction objects to track and may call
 * flush.
 */
package com.jalvivio.analytics.trackers;

import android.content.Context;

import com.jalvivio.models.actions.TrackAction;

public abstract class TrackerWrapper {
    /**
     * Package-private so subclasses can use it in init, track and flush; it is left null when the
     * module was disabled.
     */
    Context context;
    String type;
    String appTrackerId;

    public static TrackerWrapper createInstance(Context context, String type, String appTrackerId, String clientId) {
        TrackerWrapper tWrapper = null;

        // A null type throws NullPointerException, and any other unrecognised type makes the
        // method return null.
        switch (type) {
            case "ga":
                tWrapper = new GoogleAnalyticsTracker();
                break;
            case "firebase":
                tWrapper = new FirebaseTracker();
                break;
        }

        if (tWrapper != null) {
            tWrapper.setAppTrackerId(appTrackerId);
            tWrapper.setType(type);
            if (tWrapper.isModuleEnable(context)) {
                tWrapper.setContext(context);
                tWrapper.init(appTrackerId, clientId);
            }
        }

        return tWrapper;
    }

    public abstract boolean isModuleEnable(Context context);

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void init(String trackerId, String clientId);

    public abstract void track(TrackAction action);

    public abstract void flush();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAppTrackerId(String appTrackerId) {
        this.appTrackerId = appTrackerId;
    }

    @Override
    public String toString() {
        // For example, type "ga" with id "t1" gives "tracker:(ga:t1)".
        return String.format("tracker:(%s:%s)", type, appTrackerId);
    }
}
