/*
 * Model for a map view: center, span, markers, interaction settings and cluster styles, plus
 * whether to center on the user at load. It turns center and span into a rectangular bounds object
 * or four corner points, and picks the first cluster style that matches a given value.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.ClusterStyle;
import com.jalvivio.models.GeoPosition;
import com.jalvivio.models.Interaction;
import com.jalvivio.models.Marker;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapWidget extends ScreenWidget {


    @JsonProperty("center_user_on_load")
    boolean centerUserOnLoad;
    @JsonProperty
    GeoPosition center;
    @JsonProperty
    GeoPosition span;
    @JsonProperty
    List<Marker> markers = new ArrayList<>();

    @JsonProperty
    Interaction interaction;

    @JsonProperty("cluster_styles")
    List<ClusterStyle> clusterStyles;

    @JsonIgnore
    public LatLngBounds getCenterBounds() {

        // Span is a half-extent: each corner is center plus or minus span, so center (10, 20) with
        // span (1, 2) gives southwest (9, 18) and northeast (11, 22). Returns null when either one
        // is missing.
        if (center != null && span != null) {

            final LatLng southwest = new LatLng(center.getLat() - span.getLat(),
                    center.getLon() - span.getLon());
            final LatLng northeast = new LatLng(center.getLat() + span.getLat(),
                    center.getLon() + span.getLon());

            return new LatLngBounds(southwest, northeast);
        }

        return null;
    }


    @JsonIgnore
    public List<LatLng> getCenterBoundsPoints() {

        // Returns an empty list, never null, when center or span is missing.
        final List<LatLng> pointsList = new ArrayList<>();

        if (center != null && span != null) {
            // widens the longitude span to compensate for meridian convergence at this latitude
            double lngFactor = 1 / Math.cos(Math.toRadians(Math.abs(this.center.getLat())));

            // Corners go southwest, northwest, northeast, southeast. At latitude 60 the factor is
            // 1/cos(60°) = 2, so a longitude span of 2 reaches 4 on either side; toward the poles
            // it grows steeply, to about 57 at 89°.
            pointsList.add(new LatLng(center.getLat() - span.getLat(),
                    center.getLon() - span.getLon() * lngFactor));
            pointsList.add(new LatLng(center.getLat() + span.getLat(),
                    center.getLon() - span.getLon() * lngFactor));
            pointsList.add(new LatLng(center.getLat() + span.getLat(),
                    center.getLon() + span.getLon() * lngFactor));
            pointsList.add(new LatLng(center.getLat() - span.getLat(),
                    center.getLon() + span.getLon() * lngFactor));
        }

        return pointsList;
    }


    /**
     * Scans the styles in list order and returns the first for which isIn(value) is true, or null
     * when there is no list or no match.
     */
    public ClusterStyle getClusterStyle(final int value) {

        if (clusterStyles != null) {
            for (ClusterStyle clusterStyle : clusterStyles) {
                if (clusterStyle.isIn(value)) {
                    return clusterStyle;
                }
            }
        }

        return null;
    }

    public GeoPosition getCenter() {
        return center;
    }

    public List<ClusterStyle> getClusterStyles() {
        return clusterStyles;
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public GeoPosition getSpan() {
        return span;
    }


    public boolean isCenterUserOnLoad() {
        return centerUserOnLoad;
    }
}
