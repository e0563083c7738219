// Stands in for the loading of the device's maps module, which comes with Play services: the maps API gets the
// stand-in module instead (see Maps).
package playservices;

import android.content.Context;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.internal.zzf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(zzca.class)
public class ShadowMapsModule {

    @Implementation
    protected static zzf zza(Context context, MapsInitializer.Renderer renderer) {
        return Maps.module();
    }
}
