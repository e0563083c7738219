// Stands in for the map that the device's maps module shows (see Maps): SupportMapFragment's view and the map behind
// GoogleMap. It keeps what the app and android-maps-utils set (the camera, the markers, the UI settings, the
// my-location flag and the listeners) and calls the camera-idle listener after each camera change, as the map does.
// Its projection is Web Mercator from the camera and the view's size. It draws the visible markers' icons on a plain
// background; a touch on a marker's icon calls the marker-click listener, and where that returns false the marker's
// info window opens, drawn from its view as the map draws it, and a touch on it calls the info-window-click listener.
package playservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzi;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapCanvas extends View {

    /** The world's width in dp at zoom 0. */
    private static final int WORLD = 256;

    /**
     * A marker that shows: its title (ClusterManager's cluster markers have none) and place, and where its icon's
     * middle lies, in fractions of the window's width and height.
     */
    public record Shown(String title, LatLng position, float x, float y) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s %.4f,%.4f", title == null ? "cluster" : title, position.latitude, position.longitude);
        }
    }

    /** The camera, until the app moves it. */
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    /** The markers, in the order they were added and are drawn. */
    private final List<Mark> marks = new ArrayList<>();
    /** The UI settings and the my-location flag, by name. */
    private final Map<String, Boolean> settings = new HashMap<>();
    /** The listeners, by the method that set them. */
    private final Map<String, Object> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The marker whose info window is open, and that window. */
    private Mark opened;
    private View window;

    final IGoogleMapDelegate delegate = PlayServices.delegate(IGoogleMapDelegate.class, (method, args) -> {
        switch (method) {
            case "getCameraPosition":
                return camera;
            case "moveCamera":
            case "animateCamera": // the animation ends where the move would
                move(((Maps.Move) ObjectWrapper.unwrap((IObjectWrapper) args[0])).from(this));
                return null;
            case "getProjection":
                return projection();
            case "getUiSettings":
                return PlayServices.delegate(IUiSettingsDelegate.class, (setting, value) -> {
                    if (!setting.startsWith("set")) {
                        return PlayServices.UNCALLED;
                    }
                    settings.put(setting.substring(3), (Boolean) value[0]);
                    return null;
                });
            case "setMyLocationEnabled":
                settings.put("MyLocationEnabled", (Boolean) args[0]);
                return null;
            case "addMarker":
                return add((MarkerOptions) args[0]).delegate;
            case "setOnCameraIdleListener":
            case "setOnMarkerClickListener":
            case "setOnInfoWindowClickListener":
            case "setOnInfoWindowLongClickListener":
            case "setOnMarkerDragListener":
            case "setInfoWindowAdapter":
                listeners.put(method, args[0]);
                return null;
            default:
                return PlayServices.UNCALLED;
        }
    });

    /** A marker: what its options and the later calls set (the obfuscated names of the called methods are noted). */
    private final class Mark {
        LatLng position;
        String title;
        String snippet;
        Bitmap icon;
        float anchorU;
        float anchorV;
        float windowU;
        float windowV;
        boolean visible;

        final zzx delegate = PlayServices.delegate(zzx.class, (method, args) -> {
            switch (method) {
                case "zzi": // getPosition
                    return position;
                case "zzl": // getTitle
                    return title;
                case "zzk": // getSnippet
                    return snippet;
                case "zzF": // isInfoWindowShown
                    return opened == this;
                case "zzg": // hashCode
                    return hashCode();
                case "zzC": // equals
                    return args[0] == this.delegate;
                case "zzu": // setPosition
                    position = (LatLng) args[0];
                    break;
                case "zzy": // setTitle
                    title = (String) args[0];
                    break;
                case "zzw": // setSnippet
                    snippet = (String) args[0];
                    break;
                case "zzs": // setIcon
                    icon = icon((IObjectWrapper) args[0]);
                    break;
                case "zzz": // setVisible
                    visible = (Boolean) args[0];
                    break;
                case "zzB": // showInfoWindow
                    open(this);
                    break;
                case "zzn": // remove
                    marks.remove(this);
                    if (opened == this) {
                        close();
                    }
                    break;
                default:
                    return PlayServices.UNCALLED;
            }
            invalidate();
            return null;
        });

        /** Where the icon lies in the view, its anchor on the marker's point. */
        RectF bounds() {
            PointF at = point(position);
            float left = at.x - anchorU * icon.getWidth(), top = at.y - anchorV * icon.getHeight();
            return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
        }
    }

    MapCanvas(Context context) {
        super(context);
    }

    /** The markers whose icons show in the view. */
    public List<Shown> shown() {
        List<Shown> shown = new ArrayList<>();
        for (Mark mark : marks) {
            RectF icon = mark.bounds();
            if (mark.visible && RectF.intersects(icon, new RectF(0, 0, getWidth(), getHeight()))) {
                shown.add(shown(mark, icon.centerX(), icon.centerY()));
            }
        }
        return shown;
    }

    /** The open info window (its marker's title and place, and where its middle lies), or null. */
    public Shown window() {
        if (window == null) {
            return null;
        }
        RectF at = windowBounds();
        return shown(opened, at.centerX(), at.centerY());
    }

    private Shown shown(Mark mark, float x, float y) {
        int[] at = new int[2];
        getLocationInWindow(at);
        View root = getRootView();
        return new Shown(mark.title, mark.position, (at[0] + x) / root.getWidth(), (at[1] + y) / root.getHeight());
    }

    private Mark add(MarkerOptions options) {
        Mark mark = new Mark();
        mark.position = options.getPosition();
        mark.title = options.getTitle();
        mark.snippet = options.getSnippet();
        mark.icon = icon(options.getIcon() == null ? null : options.getIcon().zza());
        mark.anchorU = options.getAnchorU();
        mark.anchorV = options.getAnchorV();
        mark.windowU = options.getInfoWindowAnchorU();
        mark.windowV = options.getInfoWindowAnchorV();
        mark.visible = options.isVisible();
        marks.add(mark);
        invalidate();
        return mark;
    }

    /** The bitmap that a bitmap descriptor stands for; none is the map's own marker. */
    private static Bitmap icon(IObjectWrapper descriptor) {
        return descriptor == null ? Maps.defaultMarker() : (Bitmap) ObjectWrapper.unwrap(descriptor);
    }

    /** Moves the camera; once the main thread comes to it, the camera-idle listener hears of it. */
    private void move(CameraPosition to) {
        camera = new CameraPosition(to.target, Math.max(2, Math.min(21, to.zoom)), to.tilt, to.bearing);
        invalidate();
        main.post(() -> {
            zzp idle = (zzp) listeners.get("setOnCameraIdleListener");
            if (idle != null) {
                Maps.call(() -> {
                    idle.zzb();
                    return null;
                });
            }
        });
    }

    /** The camera that shows the bounds as large as the view, less the padding on each side, holds them. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        if (getWidth() == 0 || getHeight() == 0) {
            throw new IllegalStateException("the map view has no size yet, which newLatLngBounds(bounds, padding) fits the bounds into");
        }
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        if (east < west) { // across the antimeridian
            east += 1;
        }
        double scale = Math.min((getWidth() - 2 * padding) / (east - west), (getHeight() - 2 * padding) / (south - north));
        return new CameraPosition(place((west + east) / 2, (north + south) / 2), (float) (Math.log(scale / world(0)) / Math.log(2)), 0, 0);
    }

    /** The projection as the camera stands now: the visible region's corners. */
    private IProjectionDelegate projection() {
        LatLng nearLeft = place(0, getHeight()), nearRight = place(getWidth(), getHeight());
        LatLng farLeft = place(0, 0), farRight = place(getWidth(), 0);
        VisibleRegion region = new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        return PlayServices.delegate(IProjectionDelegate.class, (method, args) -> method.equals("getVisibleRegion") ? region : PlayServices.UNCALLED);
    }

    /** The world's width in pixels at the zoom. */
    private double world(float zoom) {
        return WORLD * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Where the longitude lies across the world, from 0 at 180° west to 1. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Where the latitude lies down the world's Web Mercator square, from 0 in the far north to 1. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The place at x and y of the world's square. */
    private static LatLng place(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The point of the view where the place shows, the camera's target in the middle. */
    private PointF point(LatLng place) {
        double world = world(camera.zoom);
        return new PointF((float) ((x(place.longitude) - x(camera.target.longitude)) * world + getWidth() / 2.0),
                (float) ((y(place.latitude) - y(camera.target.latitude)) * world + getHeight() / 2.0));
    }

    /** The place that shows at the point of the view. */
    private LatLng place(float x, float y) {
        double world = world(camera.zoom);
        return place(x(camera.target.longitude) + (x - getWidth() / 2.0) / world, y(camera.target.latitude) + (y - getHeight() / 2.0) / world);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E6DF);
        for (Mark mark : marks) {
            if (mark.visible) {
                canvas.drawBitmap(mark.icon, null, mark.bounds(), null);
            }
        }
        if (window != null) {
            RectF at = windowBounds();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.translate(-at.left, -at.top);
        }
    }

    /** A tap: on the open info window, else on a marker's icon (the last drawn on top), else off both, which closes the window. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (window != null && windowBounds().contains(event.getX(), event.getY())) {
            zzad click = (zzad) listeners.get("setOnInfoWindowClickListener");
            Mark mark = opened;
            if (click != null) {
                Maps.call(() -> {
                    click.zzb(mark.delegate);
                    return null;
                });
            }
            return true;
        }
        Mark hit = null;
        for (Mark mark : marks) {
            if (mark.visible && mark.bounds().contains(event.getX(), event.getY())) {
                hit = mark;
            }
        }
        if (hit == null) {
            close();
        } else if (!clicked(hit)) {
            open(hit);
        }
        return true;
    }

    /** Whether the marker-click listener took the click. */
    private boolean clicked(Mark mark) {
        zzat click = (zzat) listeners.get("setOnMarkerClickListener");
        return click != null && (Boolean) Maps.call(() -> click.zzb(mark.delegate));
    }

    /**
     * Opens the marker's info window: the info window adapter's view, else its contents or the marker's title and
     * snippet in a white frame (a marker without a title has none).
     */
    private void open(Mark mark) {
        close();
        zzi adapter = (zzi) listeners.get("setInfoWindowAdapter");
        View view = adapter == null ? null : (View) Maps.unwrap(Maps.call(() -> adapter.zzb(mark.delegate)));
        if (view == null) {
            View contents = adapter == null ? null : (View) Maps.unwrap(Maps.call(() -> adapter.zzc(mark.delegate)));
            if (contents == null && mark.title == null) {
                return;
            }
            LinearLayout frame = new LinearLayout(getContext());
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.setBackgroundColor(Color.WHITE);
            float dp = getResources().getDisplayMetrics().density;
            frame.setPadding(Math.round(12 * dp), Math.round(8 * dp), Math.round(12 * dp), Math.round(8 * dp));
            if (contents != null) {
                frame.addView(contents);
            } else {
                frame.addView(text(mark.title, Color.BLACK, Typeface.BOLD));
                if (mark.snippet != null) {
                    frame.addView(text(mark.snippet, Color.GRAY, Typeface.NORMAL));
                }
            }
            view = frame;
        }
        int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        opened = mark;
        window = view;
        invalidate();
    }

    private TextView text(String text, int color, int style) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTypeface(null, style);
        return view;
    }

    private void close() {
        window = null;
        opened = null;
        invalidate();
    }

    /** Where the info window lies: above its marker's info window anchor, in the middle. */
    private RectF windowBounds() {
        RectF icon = opened.bounds();
        float x = icon.left + opened.windowU * icon.width() - window.getWidth() / 2f, y = icon.top + opened.windowV * icon.height();
        return new RectF(x, y - window.getHeight(), x + window.getWidth(), y);
    }
}
