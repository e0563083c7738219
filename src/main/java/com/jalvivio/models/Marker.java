/*
 * Models a map marker read from JSON, with its icon, text, alignment and behavior, and a
 * geographic position that is turned into a Google Maps LatLng on first use and then cached.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Alignment;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Marker {

    @JsonProperty Icon icon;
    @JsonProperty String description;
    @JsonProperty String name;
    @JsonProperty Alignment alignment;
    @JsonProperty Behavior behavior;
    @JsonProperty GeoPosition position;
    @JsonProperty ("icon_label") Text iconLabel;


    /**
     * Filled once by getPosition and never reset, not even by setPosition, so the first converted
     * value is kept for the object's life.
     */
    private LatLng cachePos = null;

    public Marker copy() {
        // Builds a new marker that shares the same icon, text, alignment and behavior objects.
        // Position is not copied and the cache starts empty, so setPosition must be called before
        // the copy's getPosition.
        final Marker copiedMarker = new Marker();

        copiedMarker.icon = icon;
        copiedMarker.description = description;
        copiedMarker.name = name;
        copiedMarker.iconLabel = iconLabel;
        copiedMarker.alignment = alignment;
        copiedMarker.behavior = behavior;

        return copiedMarker;
    }

    @JsonIgnore public LatLng getPosition () {
        if (cachePos == null) {
            // Converts only on the first call; position must be non-null by then.
            cachePos = position.createMapPosition ();
        }
        return cachePos;
    }

    public Alignment getAlignment () {
        return this.alignment;
    }

    public GeoPosition getApiPosition () {
        return this.position;
    }

    public Behavior getBehavior () {
        return this.behavior;
    }

    public String getDescription () {
        return this.description;
    }

    public Icon getIcon () {
        return this.icon;
    }

    public Text getIconLabel () {
        return this.iconLabel;
    }

    public String getName () {
        return this.name;
    }

    public void setPosition (GeoPosition position) {
        this.position = position;
    }
}
