/*
 * Sends analytics events to Firebase Analytics. init runs through TrackerWrapper.createInstance
 * once the context is set, and it obtains the FirebaseAnalytics instance. track converts the
 * event's typed parameters into a Bundle, recursing for nested arrays, and logs it under the event
 * type. flush has nothing to do.
 */
package com.jalvivio.analytics.trackers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.jalvivio.models.actions.TrackAction;
import com.jalvivio.models.analytics.TrackerFirebase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FirebaseTracker extends TrackerWrapper {
    /**
     * Null until init runs, and track depends on it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init(String trackerId, String clientId) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each parameter is written under its name with the Bundle method that matches its subclass.
     * Any other Param subclass is skipped without notice, and a later parameter with the same name
     * overwrites an earlier one.
     */
    private void fillParamsBundle(List<TrackerFirebase.Param> params, Bundle outBundle) {
        for (TrackerFirebase.Param param : params) {
            if (param instanceof TrackerFirebase.IntParam) {
                outBundle.putInt(param.getName(), ((TrackerFirebase.IntParam) param).getValue());
            } else if (param instanceof TrackerFirebase.DoubleParam) {
                outBundle.putDouble(param.getName(), ((TrackerFirebase.DoubleParam) param).getValue());
            } else if (param instanceof TrackerFirebase.StringParam) {
                outBundle.putString(param.getName(), ((TrackerFirebase.StringParam) param).getValue());
            } else if (param instanceof TrackerFirebase.ArrayParam) {
                TrackerFirebase.ArrayParam aParam = (TrackerFirebase.ArrayParam) param;
                // An ArrayParam holds a list of parameter lists, and each inner list becomes its
                // own Bundle, so a value with two lists yields a two-element Parcelable array.
                Parcelable[] nested = new Parcelable[aParam.getValue().size()];
                int i = 0;
                for (List<TrackerFirebase.Param> paramsList : aParam.getValue()) {
                    Bundle b = new Bundle();
                    fillParamsBundle(paramsList, b);
                    nested[i++] = b;
                }
                outBundle.putParcelableArray(param.getName(), nested);
            }
        }
    }

    @Override
    public void track(TrackAction action) {
        TrackerFirebase tEvent = (TrackerFirebase) action.getTracker();

        Bundle bundle = new Bundle();
        fillParamsBundle(tEvent.getParams(), bundle);

        // The event type string becomes the Firebase event name.
        mFirebaseAnalytics.logEvent(tEvent.getEventType(), bundle);
    }

    @Override
    public void flush() {

    }

    @Override
    public boolean isModuleEnable(Context context) {
        return true;
    }
}
