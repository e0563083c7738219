/*
 * Holds a geographic position and a radius around it, read from JSON and passed between components
 * as a Parcelable. The parcel carries the position first and the radius second, matching the
 * Parcel constructor.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Roi implements Parcelable {

    @JsonProperty
    GeoPosition geoposition;
    /**
     * The initializer gives 100 when radius is missing from the JSON; the annotation's
     * defaultValue alone does not set it.
     */
    @JsonProperty(defaultValue = "100.0")
    float radius = 100f;

    public Roi() {
    }

    public GeoPosition getGeoposition() {
        return geoposition;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores GeoPosition's class name, so reading it back needs that class's
        // loader, which the constructor passes.
        dest.writeParcelable(this.geoposition, flags);
        dest.writeFloat(this.radius);
    }

    protected Roi(Parcel in) {
        this.geoposition = in.readParcelable(GeoPosition.class.getClassLoader());
        this.radius = in.readFloat();
    }

    public static final Creator<Roi> CREATOR = new Creator<Roi>() {
        @Override
        public Roi createFromParcel(Parcel source) {
            return new Roi(source);
        }

        @Override
        public Roi[] newArray(int size) {
            return new Roi[size];
        }
    };

    @Override
    public String toString() {
        return "Roi{" +
                "geoposition=" + geoposition +
                ", radius=" + radius +
                '}';
    }
}
