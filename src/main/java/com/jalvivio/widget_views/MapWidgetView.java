/*
 * Shows a Google map inside a widget view and places the widget's markers through a cluster
 * manager. Its renderer draws cluster and marker icons from off-screen views into cached bitmaps.
 * prepareView creates a host frame inside container and adds a SupportMapFragment to it; bind then
 * either requests the map asynchronously or, if the map already exists, reruns setup. After
 * onMapReady stores the map and builds the cluster manager, a Timer polls until the fragment's
 * view has a measured width, and only then does setupMapView wire the click listeners, place the
 * camera and load the markers. The two LRU caches are shared by the renderer and are emptied
 * whenever markers are reloaded.
 */
package com.jalvivio.widget_views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jalvivio.models.ClusterStyle;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Interaction;
import com.jalvivio.models.Marker;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.widgets.MapWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.ClusterMarkerView;
import com.jalvivio.view.screen.ClusterMarkerView_;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnMapReadyCallback so that bind can pass this view to getMapAsync.
 */
public class MapWidgetView extends WidgetView<MapWidget> implements OnMapReadyCallback {

    /**
     * Reused off-screen view into which each marker's image file is loaded before it is drawn to a
     * bitmap; it is never attached to the window.
     */
    private ImageView imageView;

    /**
     * Polling timer started by setupMapViewWithViewControll; each new setup cancels the previous
     * timer so only one poll runs at a time.
     */
    Timer timer;

    /**
     * Counts layout polls and is reset to 0 before each poll starts; it only limits how many wait
     * messages are logged.
     */
    int controllCounter = 0;

    /**
     * Frame found in the inflated layout; it must be set before prepareView runs, because
     * prepareView adds the fragment host to it.
     */
    FrameLayout container;

    SupportMapFragment mapView;

    /**
     * Null until onMapReady; bind uses this to choose between requesting the map and rerunning
     * setup.
     */
    GoogleMap googleMap;

    /**
     * Built in onMapReady with the custom renderer; setupMapView registers it for the map's
     * camera-idle and marker-click events.
     */
    ClusterManager<MarkerItem> clusterManager;
    /**
     * Shared by all instances and incremented in each prepareView, so every host frame gets its
     * own view id for the fragment transaction.
     */
    static int id = 100100;
    /**
     * Reused off-screen view that is bound to a cluster's count and style and then drawn into a
     * bitmap.
     */
    ClusterMarkerView clusterMarkerView;

    /**
     * Cluster icon bitmaps keyed by cluster size, so all clusters with the same count share one
     * bitmap. LruCache's default sizeOf counts each entry as 1, and this override keeps that, so
     * the limit is 500 bitmaps rather than 500 bytes.
     */
    LruCache<Integer, Bitmap> clusterCache = new LruCache<Integer, Bitmap>(500) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return super.sizeOf(key, value);
        }
    };

    /**
     * Marker icon bitmaps keyed by icon id, so markers that share an icon reuse one bitmap; also
     * capped at 500 entries.
     */
    LruCache<String, Bitmap> markersCache = new LruCache<String, Bitmap>(500) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return super.sizeOf(key, value);
        }
    };


    public MapWidgetView(Context context) {
        super(context);
    }

    /**
     * Drops every cached icon bitmap so the next render redraws them from the current widget's
     * styles and icons.
     */
    public void clearHeap() {
        clusterCache.evictAll();
        markersCache.evictAll();
    }

    /**
     * Moves the camera to the last known device location, but only when both fine and coarse
     * location permissions are granted. The result arrives asynchronously, and a null location
     * leaves the camera where centerMap put it. It relies on googleMap already being set.
     */
    public void getMyLocation() {

        FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mFusedLocationProviderClient.getLastLocation().
                    addOnSuccessListener(location -> {
                        if (location != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        }

                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // the cluster manager only exists once the map is ready
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
    }

    /**
     * Replaces the library's default cluster and item icons with bitmaps built from the widget's
     * cluster styles and marker icons. It uses the outer view's widget, caches and off-screen
     * views.
     */
    private class MapClusterRenderer extends DefaultClusterRenderer<MarkerItem> {
        public MapClusterRenderer(Context context, GoogleMap map, ClusterManager<MarkerItem> clusterManager) {
            super(context, map, clusterManager);
        }


        /**
         * Picks the style by cluster size, then reuses or draws the bitmap for that size and wraps
         * it as a descriptor. Without a style it logs and falls back to the default pin; if
         * wrapping throws, it logs and returns null.
         */
        private BitmapDescriptor getClusterIcon(Cluster<MarkerItem> cluster) {

            int size = cluster.getSize();

            ClusterStyle style = widget.getClusterStyle(size);
            if (style != null) {

                Bitmap bitmap = clusterCache.get(size);
                if (bitmap == null) {

                    // Every cluster is bound and drawn on the same shared view, so the bitmap has
                    // to be captured and cached before the next cluster rebinds it.
                    clusterMarkerView.bind(size, style);
                    bitmap = makeIcon(clusterMarkerView, style.getIcon().getWidth(), style.getIcon().getHeight());
                    clusterCache.put(size, bitmap);

                }

                try {
                    return BitmapDescriptorFactory.fromBitmap(bitmap);
                } catch (Exception e) {
                    Logger.log(e);
                }

            } else {
                Logger.log(Logger.PRIORITY.ERROR, "MapWidgetView", "missing style");
                return BitmapDescriptorFactory.defaultMarker();
            }
            return null;
        }

        /**
         * On the first use of an icon id, loads the icon file into the shared ImageView and draws
         * it at the icon's declared width and height. Later markers with the same id get the
         * cached bitmap. Returns null if the descriptor cannot be created.
         */
        private BitmapDescriptor getItemIcon(MarkerItem clusterItem) {

            Marker marker = clusterItem.marker;
            Icon icon = marker.getIcon();
            Bitmap bitmap = markersCache.get(icon.getId());

            if (bitmap == null) {

                imageView.setImageURI(Uri.fromFile(new File(icon.getPath(getContext()))));
                bitmap = makeIcon(imageView, icon.getWidth(), icon.getHeight());
                markersCache.put(icon.getId(), bitmap);

            }

            try {
                return BitmapDescriptorFactory.fromBitmap(bitmap);
            } catch (Exception e) {
                Logger.log(e);
            }

            return null;
        }


        /**
         * super sets the default cluster icon first; it is then replaced by the styled icon and
         * anchored by the style's alignment. When no widget is bound, the default icon stays.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<MarkerItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);

            if (widget != null) {

                markerOptions.icon(getClusterIcon(cluster));

                ClusterStyle style = widget.getClusterStyle(cluster.getSize());
                if (style != null) {
                    setClusterAnchor(markerOptions, style.getAlignment());
                }
            }


        }

        /**
         * Reapplies the styled icon to the marker object now on the map, not only to the options
         * it was built from.
         */
        @Override
        protected void onClusterRendered(Cluster<MarkerItem> cluster, com.google.android.gms.maps.model.Marker marker) {
            super.onClusterRendered(cluster, marker);
            if (widget != null) {
                marker.setIcon(getClusterIcon(cluster));
            }
        }


        /**
         * Sets the icon, info-window title and snippet from the model marker, then anchors by the
         * marker's alignment.
         */
        @Override
        protected void onBeforeClusterItemRendered(MarkerItem clusterItem, MarkerOptions markerOptions) {

            super.onBeforeClusterItemRendered(clusterItem, markerOptions);

            Marker marker = clusterItem.marker;

            markerOptions.icon(getItemIcon(clusterItem))
                    .title(marker.getName())
                    .snippet(marker.getDescription());

            setAnchor(markerOptions, marker.getAlignment());

        }

        /**
         * Returns the library's default descriptor unchanged; the styled icon is applied in the
         * cluster callbacks above.
         */
        @Override
        protected BitmapDescriptor getDescriptorForCluster(Cluster<MarkerItem> cluster) {

            BitmapDescriptor descriptor = super.getDescriptorForCluster(cluster);


            return descriptor;
        }
    }


    /**
     * The manager and renderer must exist before setupMapViewWithViewControll runs, because
     * setupMapView registers listeners on the manager and createMarkers fills it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        clusterManager = new ClusterManager<>(getContext(), googleMap);
        clusterManager.setRenderer(new MapClusterRenderer(getContext(), googleMap, clusterManager));


        setupMapViewWithViewControll();

    }


    /**
     * Reached only after the map view has a width, because centerMap uses newLatLngBounds, which
     * the Maps SDK rejects before the map has been laid out. It is called from the Timer thread,
     * and the subclass reposts it to the UI thread. It does nothing while the map is null.
     */
    @SuppressLint("PotentialBehaviorOverride")
    public void setupMapView() {

        if (googleMap != null) {

            // Tapping a marker's info window runs that model marker's behavior through the screen
            // action executor.
            clusterManager.setOnClusterItemInfoWindowClickListener(item -> {

                executor.onClick(item.marker.getBehavior(), MapWidgetView.this);

            });


            // Tapping a cluster zooms in 1.5 levels around the cluster's position, for example
            // from zoom 12 to 13.5. Returning true consumes the tap so the default marker handling
            // does not run.
            clusterManager.setOnClusterClickListener(item -> {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .zoom(googleMap.getCameraPosition().zoom + 1.5f)
                        .target(item.getPosition()).build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                return true;
            });

            // The manager needs camera-idle events to recluster after panning or zooming, and
            // marker clicks so that its cluster and item click listeners fire.
            googleMap.setOnCameraIdleListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);

            centerMap();
            createMarkers();

        }

    }

    /**
     * Applies the gesture settings and fits the camera to the widget's bounds. When there are no
     * bounds it does nothing at all, so gestures and location stay unchanged.
     */
    private void centerMap() {

        LatLngBounds bounds = widget.getCenterBounds();
        if (bounds != null) {

            Interaction interaction = widget.getInteraction();

            if (interaction != null) {
                googleMap.getUiSettings().setZoomGesturesEnabled(!interaction.isZoomDisabled());
                googleMap.getUiSettings().setScrollGesturesEnabled(!interaction.isScrollDisabled());
                // Rotation and tilt follow the scroll flag, so disabling scroll disables both of
                // them too.
                googleMap.getUiSettings().setRotateGesturesEnabled(!interaction.isScrollDisabled());
                googleMap.getUiSettings().setTiltGesturesEnabled(!interaction.isScrollDisabled());
            }

            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

            // Centering on the user checks only fine location here; getMyLocation also requires
            // coarse location.
            if (widget.isCenterUserOnLoad()) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.setMyLocationEnabled(true);
                    getMyLocation();
                }
            }
        }

    }

    /**
     * Replaces the items the manager holds, so a setup run again on a rebind adds no duplicates.
     * onDetachedFromWindow clears them too.
     */
    private void createMarkers() {

        // The cache keys are cluster size and icon id, so without clearing, a rebind with other
        // styles or icons would reuse bitmaps drawn for the old data.
        clearHeap();
        clusterManager.clearItems();

        for (Marker marker : widget.getMarkers()) {
            clusterManager.addItem(new MarkerItem(marker));
        }

    }

    /**
     * Renders a detached view into a bitmap of the given dp size converted to pixels. The view is
     * first measured without constraints, then laid out at exactly the target pixel size
     * regardless of that measurement, and drawn onto a transparent ARGB_8888 canvas.
     */
    private Bitmap makeIcon(View itemView, float width, float height) {

        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(measureSpec, measureSpec);

        int measuredWidth = ConversionUtils.dp2roundPx(getContext(), width);
        int measuredHeight = ConversionUtils.dp2roundPx(getContext(), height);

        int viewWidth = measuredWidth;
        int viewHeight = measuredHeight;

        itemView.layout(0, 0, viewWidth, viewHeight);

        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        itemView.draw(canvas);
        return bitmap;
    }


    /**
     * Converts the alignment into anchor fractions, where (0, 0) is the icon's top-left corner and
     * (1, 1) its bottom-right. The default is bottom-center (0.5, 1). Unknown vertical values map
     * to bottom, and unknown horizontal values keep 0.5. Example: vertical "middle" with
     * horizontal "left" gives anchor (0, 0.5).
     */
    private void setAnchor(MarkerOptions markerOptions, Alignment alignment) {

        float x = 0.5f;
        float y = 1f;

        if (alignment != null) {

            switch (alignment.getVertical()) {

                case "top":
                    y = 0f;
                    break;
                case "center":
                case "middle":
                    y = 0.5f;
                    break;
                case "bottom":
                default:
                    y = 1f;
                    break;
            }

            switch (alignment.getHorizontal()) {

                case "left":
                    x = 0f;
                    break;
                case "center":
                case "middle":
                    x = 0.5f;
                    break;
                case "right":
                    x = 1f;
                    break;
            }

        }

        markerOptions.anchor(x, y);

    }

    /**
     * Same mapping as setAnchor, except that a null alignment, or a null vertical or horizontal
     * value, falls back to the bottom-center default instead of being switched on.
     */
    private void setClusterAnchor(MarkerOptions markerOptions, Alignment alignment) {

        float x = 0.5f;
        float y = 1f;

        if (alignment != null) {

            if (alignment.getVertical() != null) {

                switch (alignment.getVertical()) {

                    case "top":
                        y = 0f;
                        break;
                    case "center":
                    case "middle":
                        y = 0.5f;
                        break;
                    case "bottom":
                    default:
                        y = 1f;
                        break;
                }
            } else {

                y = 1f;
            }


            if (alignment.getHorizontal() != null) {
                switch (alignment.getHorizontal()) {

                    case "left":
                        x = 0f;
                        break;
                    case "center":
                    case "middle":
                        x = 0.5f;
                        break;
                    case "right":
                        x = 1f;
                        break;
                }
            } else {

                x = 0.5f;
            }
        } else {

            x = 0.5f;
        }

        markerOptions.anchor(x, y);

    }

    /**
     * Builds the map host and the off-screen renderers; it runs from onViewChanged once container
     * is set. commitAllowingStateLoss lets the fragment be added even after the activity has saved
     * its state. The commit runs asynchronously, so the fragment's view may not exist yet, which
     * setMapViewDelayed checks for.
     */
    @SuppressLint("ResourceType")
    void prepareView() {

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(id++);

        container.addView(frameLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mapView = SupportMapFragment.newInstance();
        getScreenActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(frameLayout.getId(), mapView)
                .commitAllowingStateLoss();

        clusterMarkerView = ClusterMarkerView_.build(getContext());
        // Both off-screen views get 0x0 params because they are never attached; makeIcon gives
        // them their size explicitly.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
        clusterMarkerView.setLayoutParams(params);

        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
    }

    /**
     * Starts the layout poll: the first check comes after 50 ms, then one every 100 ms, on the
     * Timer's background thread.
     */
    void setupMapViewWithViewControll() {

        controllCounter = 0;

        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();

        // polls until the map fragment has been laid out
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                setMapViewDelayed();
            }
        }, 50, 100);

    }

    /**
     * Once the fragment view exists and has a non-zero measured width, it cancels the timer and
     * runs setup. Otherwise it waits for the next tick. The counter only caps the wait log at 40
     * messages, while the timer keeps firing.
     */
    public void setMapViewDelayed() {
        if (mapView.getView() != null && mapView.getView().getMeasuredWidth() > 0) {
            timer.cancel();
            setupMapView();
        } else {
            if (controllCounter < 40) {
                Logger.log(Logger.PRIORITY.INFO, "MapWidgetView", "Wait for layout %d", controllCounter);
                controllCounter++;
            }
        }
    }


    /**
     * Adapts a model marker to the cluster library by passing through its position, title and
     * snippet; the renderer reads the wrapped marker for icon, alignment and behavior.
     */
    public static class MarkerItem implements ClusterItem {

        Marker marker;

        public MarkerItem(Marker marker) {
            this.marker = marker;
        }

        @Override
        public LatLng getPosition() {
            return marker.getPosition();
        }

        @Override
        public String getTitle() {
            return marker.getName();
        }

        @Override
        public String getSnippet() {
            return marker.getDescription();
        }
    }


    /**
     * Applies the widget's frame to the map fragment's view. It then either asks for the map,
     * which leads to onMapReady, or reruns the polled setup on the loaded map so the new widget's
     * camera and markers take effect.
     */
    @Override
    public void bind(ScreenContext context, MapWidget widget, int position) {
        super.bind(context, widget, position);

        ScreenUtils.setFrame(widget.getFrame(), mapView.getView());

        if (googleMap == null) {
            mapView.getMapAsync(this);
        } else {
            setupMapViewWithViewControll();
        }
    }

}
