// Stands in for the device's Google Play services, which can't run under Robolectric, and for FCM's token server:
// the location service that a GoogleApiClient connects to, a fused location provider answering with the device's
// location, a geofencing service that sends the app's PendingIntent when that location enters or leaves a geofence,
// and FCM, which makes and renews the token and hands the app's messaging service new tokens and data messages.
package playservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayServices {

    private static Location location;
    private static final Map<LocationCallback, Handler> callbacks = new LinkedHashMap<>();
    private static final Map<String, Fence> fences = new LinkedHashMap<>();
    private static String token;

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        boolean inside;

        Fence(Geofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
            inside = contains(geofence, location);
        }
    }

    private PlayServices() {
    }

    /**
     * Installs Play services on the device afresh: no location fix, no geofences, a new FCM token, the
     * location service that a GoogleApiClient binds to, which connects it, and the app's messaging service
     * that FCM binds to.
     */
    public static void install() {
        Binder locationService = new Binder();
        locationService.attachInterface(null, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.location.internal.GoogleLocationManagerService.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "com.google.android.location.internal.GoogleLocationManagerService"),
                new IGmsServiceBroker.Stub() {
                    @Override
                    public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                        callbacks.onPostInitComplete(ConnectionResult.SUCCESS, locationService, null);
                    }
                });
        // the app's messaging service, which FCM binds to
        Application app = RuntimeEnvironment.getApplication();
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ServiceInfo info = app.getPackageManager().resolveService(messaging, 0).serviceInfo;
        try {
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), messaging).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(messaging, new ComponentName(app, info.name), service.onBind(messaging));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // FCM's connection to the last install's service goes with it
        FcmBroadcastProcessor.reset();
        location = null;
        callbacks.clear();
        fences.clear();
        token = makeToken();
    }

    /** The device is at the given place: location updates and geofence transitions follow, as Play services sends them. */
    public static void moveTo(double latitude, double longitude) {
        location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationResult result = LocationResult.create(List.of(new Location(location)));
        callbacks.forEach((callback, handler) -> handler.post(() -> callback.onLocationResult(result)));
        report(Geofence.GEOFENCE_TRANSITION_ENTER, true);
        report(Geofence.GEOFENCE_TRANSITION_EXIT, false);
    }

    /** FCM hands the app a new token, which its messaging service gets in onNewToken. */
    public static String newToken() {
        token = makeToken();
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        return token;
    }

    /** FCM delivers a data message, which the app's messaging service gets in onMessageReceived. */
    public static void message(Map<String, String> data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        data.forEach(intent::putExtra);
        deliver(intent);
    }

    /**
     * Hands the intent to the app's messaging service as FCM does on Android 8 and later: FcmBroadcastProcessor
     * binds the service and sends it the intent, which the service handles on its worker thread.
     */
    private static void deliver(Intent intent) {
        new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(intent);
    }

    static String token() {
        return token;
    }

    private static String makeToken() {
        return UUID.randomUUID().toString().replace("-", "") + ":" + Long.toHexString(System.nanoTime());
    }

    static FusedLocationProviderClient fusedLocationProviderClient() {
        return delegate(FusedLocationProviderClient.class, (method, args) -> {
            switch (method) {
                case "getLastLocation":
                    return Tasks.forResult(location == null ? null : new Location(location));
                case "requestLocationUpdates":
                    Looper looper = args[2] instanceof Looper ? (Looper) args[2] : Looper.myLooper();
                    callbacks.put((LocationCallback) args[1], new Handler(looper));
                    return Tasks.forResult(null);
                case "removeLocationUpdates":
                    callbacks.remove(args[0]);
                    return Tasks.forResult(null);
                default:
                    return UNCALLED;
            }
        });
    }

    static GeofencingClient geofencingClient() {
        return delegate(GeofencingClient.class, (method, args) -> {
            switch (method) {
                case "addGeofences":
                    for (Geofence geofence : ((GeofencingRequest) args[0]).getGeofences()) {
                        fences.put(geofence.getRequestId(), new Fence(geofence, (PendingIntent) args[1]));
                    }
                    return Tasks.forResult(null);
                case "removeGeofences":
                    fences.keySet().removeAll((List<?>) args[0]);
                    return Tasks.forResult(null);
                default:
                    return UNCALLED;
            }
        });
    }

    /** What a delegate or client answers to a method that neither the app nor the libraries it uses call. */
    static final Object UNCALLED = new Object();

    interface Calls {
        Object answer(String method, Object[] args) throws RemoteException;
    }

    /** A delegate or client of the interface whose called methods Calls answers; a proxy is its own equal only. */
    static <T> T delegate(Class<T> type, Calls calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    Object answer = calls.answer(method.getName(), args);
                    if (answer == UNCALLED) {
                        throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
                    }
                    return answer;
            }
        }));
    }

    /** Sends each PendingIntent whose geofences the location now entered (or left) the transition, as Play services does. */
    private static void report(int transition, boolean inside) {
        Map<PendingIntent, ArrayList<byte[]>> triggered = new LinkedHashMap<>();
        for (Fence fence : fences.values()) {
            if (fence.inside != inside && contains(fence.geofence, location) == inside) {
                fence.inside = inside;
                if ((fence.geofence.getTransitionTypes() & transition) != 0) {
                    triggered.computeIfAbsent(fence.intent, intent -> new ArrayList<>()).add(marshall((Parcelable) fence.geofence));
                }
            }
        }
        triggered.forEach((intent, geofences) -> {
            try {
                intent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra("com.google.android.location.intent.extra.transition", transition)
                        .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                        .putExtra("com.google.android.location.intent.extra.triggering_location", new Location(location)));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean contains(Geofence geofence, Location at) {
        if (at == null) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(at.getLatitude(), at.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), distance);
        return distance[0] <= geofence.getRadius();
    }

    private static byte[] marshall(Parcelable geofence) {
        Parcel parcel = Parcel.obtain();
        try {
            geofence.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
