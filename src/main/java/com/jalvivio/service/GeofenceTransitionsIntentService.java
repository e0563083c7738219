/*
 * Turns geofence transitions reported by Google Play services into server requests. For each
 * triggering geofence on enter, dwell or exit, it loads the data stored for that geofence id and
 * transition type, then sends it in an ActionResolveRequest. The request goes through a
 * SpiceManager backed by ScreenSpiceService. The manager is created in onCreate, started in
 * onStart and asked to stop in onDestroy, and onHandleIntent runs on the IntentService worker
 * thread in between. Request results are only logged.
 */
package com.jalvivio.service;

import android.app.IntentService;
import android.content.Intent;

import com.jalvivio.models.ActionSource;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.request.ActionResolveRequest;
import com.jalvivio.request.ActionResolveRequest_;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.utils.Logger;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class GeofenceTransitionsIntentService extends IntentService {

    private SpiceManager mSpiceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only created here; it is started in onStart, which runs for each delivered intent.
        mSpiceManager = new SpiceManager(ScreenSpiceService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops itself once every queued intent is handled, so the manager is told
        // to stop with it.
        mSpiceManager.shouldStop();
    }

    public GeofenceTransitionsIntentService() {
        // The name is given to the IntentService worker thread that runs onHandleIntent.
        super("geofence_service");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        Logger.log(Logger.PRIORITY.DEBUG, "GeofenceTransitionsIntentService", "geofences onHandleIntent");

        // An intent without Play services' extras, such as init_geofencing's own send, holds no event.
        if (geofencingEvent == null) return;
        if (geofencingEvent.hasError()) {
            Logger.log(Logger.PRIORITY.ERROR, "GeofenceTransitionsIntentService", geofencingEvent.getErrorCode() + " geofences error");
            return;
        }

        // One transition type covers every geofence in the event, so the loop below applies it to
        // all of them.
        int transitionType = geofencingEvent.getGeofenceTransition();

        Logger.log(Logger.PRIORITY.DEBUG, "GeofenceTransitionsIntentService", "geofences transition:%s",
                transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" :
                        transitionType == Geofence.GEOFENCE_TRANSITION_EXIT ? "exit" :
                                transitionType == Geofence.GEOFENCE_TRANSITION_DWELL ? "dwell" : ""
        );

        // Any other transition value is logged with an empty label and sends nothing.
        if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
                transitionType == Geofence.GEOFENCE_TRANSITION_DWELL ||
                transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {

            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                // The geofence request id is the key into the stored geofences, and the transition
                // type picks which data set is sent.
                ObjectNode data = MultiStoreUtil.getGeofence(this, geofence.getRequestId()).getData(transitionType);
                ActionResolveRequest request = ActionResolveRequest_.getInstance_(this);
                request.set("geofence", "home", new ActionSource("jalvivio"), "", data);
                // Asynchronous: onHandleIntent returns without waiting, and a failure is only
                // logged, with no retry.
                mSpiceManager.execute(request, new RequestListener<ScreenResponse>() {
                    @Override
                    public void onRequestSuccess(ScreenResponse screenResponse) {
                        Logger.log(Logger.PRIORITY.DEBUG, "GeofenceTransitionsIntentService", "geofence resolve  ok");
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        Logger.log(e);
                    }
                });
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The guard matters because onStart runs for every intent, and the manager must be started
        // only once.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }
}
