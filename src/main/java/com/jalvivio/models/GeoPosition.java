/*
 * Holds a latitude and longitude read by Jackson from the JSON keys lat and lon, converts them to
 * a Maps LatLng, and carries them between components as a Parcelable of two doubles.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

/**
 * Latitude and longitude in degrees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoPosition implements Parcelable {

    /**
     * A missing key leaves 0.0, so an absent position reads as 0, 0 rather than null.
     */
    @JsonProperty
    double lat;

    @JsonProperty
    double lon;

    public GeoPosition() {
    }

    /**
     * A new LatLng on each call; LatLng clamps latitude to -90..90 and wraps longitude, so lon 190
     * becomes -170.
     */
    public LatLng createMapPosition() {
        return new LatLng(lat, lon);
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lat then lon, the same order the Parcel constructor reads them.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    protected GeoPosition(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    public static final Creator<GeoPosition> CREATOR = new Creator<GeoPosition>() {
        @Override
        public GeoPosition createFromParcel(Parcel source) {
            return new GeoPosition(source);
        }

        @Override
        public GeoPosition[] newArray(int size) {
            return new GeoPosition[size];
        }
    };
}
