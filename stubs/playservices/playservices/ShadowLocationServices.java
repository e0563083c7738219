// Stands in for Play services' location service behind LocationServices' clients (see PlayServices).
package playservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        // Ignores the context and returns the PlayServices client, unlike LocationServices, which
        // builds one per call.
        return PlayServices.fusedLocationProviderClient();
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Activity activity) {
        return PlayServices.geofencingClient();
    }
}
