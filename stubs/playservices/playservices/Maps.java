// Stands in for the maps module of the device's Play services, which draws Google's maps and can't be had here:
// its creator, which MapsInitializer asks for the delegates of CameraUpdateFactory and BitmapDescriptorFactory and
// SupportMapFragment for its own, whose view and map are a MapCanvas. A camera update is the camera that it leads
// to from the map's, a bitmap descriptor the bitmap itself.
package playservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;

final class Maps {

    private Maps() {
    }

    /** The camera that a camera update leads to from the map's. */
    interface Move {
        CameraPosition from(MapCanvas map);
    }

    /** The module's creator (the obfuscated names of its called methods are noted). */
    static zzf module() {
        return PlayServices.delegate(zzf.class, (method, args) -> {
            switch (method) {
                case "zze": // the camera update factory's delegate
                    return cameraUpdates();
                case "zzj": // the bitmap descriptor factory's delegate
                    return PlayServices.delegate(zzi.class, (made, with) -> {
                        switch (made) {
                            case "zzg": // fromBitmap
                                return ObjectWrapper.wrap(with[0]);
                            case "zzd": // defaultMarker
                                return ObjectWrapper.wrap(defaultMarker());
                            default:
                                return PlayServices.UNCALLED;
                        }
                    });
                case "zzf": // a map fragment's delegate, for its activity
                    return fragment((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                case "zzd": // the renderer: the legacy one
                    return 1;
                case "zzl": // the initialisation logged
                    return null;
                default:
                    return PlayServices.UNCALLED;
            }
        });
    }

    private static ICameraUpdateFactoryDelegate cameraUpdates() {
        return PlayServices.delegate(ICameraUpdateFactoryDelegate.class, (method, args) -> {
            Move move;
            switch (method) {
                case "newLatLng":
                    move = map -> new CameraPosition((LatLng) args[0], map.camera.zoom, map.camera.tilt, map.camera.bearing);
                    break;
                case "newLatLngBounds":
                    move = map -> map.fit((LatLngBounds) args[0], (Integer) args[1]);
                    break;
                case "newCameraPosition":
                    move = map -> (CameraPosition) args[0];
                    break;
                default:
                    return PlayServices.UNCALLED;
            }
            return ObjectWrapper.wrap(move);
        });
    }

    /** A map fragment's delegate: its map is there from the start, its view once the fragment makes its view. */
    private static IMapFragmentDelegate fragment(Context activity) {
        MapCanvas map = new MapCanvas(activity);
        return PlayServices.delegate(IMapFragmentDelegate.class, (method, args) -> {
            switch (method) {
                case "onCreateView":
                    if (map.getParent() != null) {
                        ((ViewGroup) map.getParent()).removeView(map);
                    }
                    return ObjectWrapper.wrap(map);
                case "getMapAsync": // the map is ready once the main thread comes to it
                    new Handler(Looper.getMainLooper()).post(() -> call(() -> {
                        ((zzar) args[0]).zzb(map.delegate);
                        return null;
                    }));
                    return null;
                case "onCreate":
                case "onStart":
                case "onResume":
                case "onPause":
                case "onStop":
                case "onSaveInstanceState":
                case "onDestroyView":
                case "onDestroy":
                case "onLowMemory":
                    return null;
                default:
                    return PlayServices.UNCALLED;
            }
        });
    }

    /** The map's own marker: a red dot ringed in white. */
    static Bitmap defaultMarker() {
        Bitmap marker = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(marker);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(12, 12, 12, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(12, 12, 9, paint);
        return marker;
    }

    /** What the wrapper that a listener's stub answered holds; none holds nothing. */
    static Object unwrap(Object wrapper) {
        return wrapper == null ? null : ObjectWrapper.unwrap((IObjectWrapper) wrapper);
    }

    interface Remote {
        Object run() throws RemoteException;
    }

    /** Calls a listener through its stub, which in the app's process throws no RemoteException. */
    static Object call(Remote remote) {
        try {
            return remote.run();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
