/*
 * Wraps the list of Geofence objects read from the geofences key. It is made Parcelable by writing
 * the list as a typed list and rebuilding each element with Geofence.CREATOR.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Geofencing implements Parcelable {
    @JsonProperty
    List<Geofence> geofences;

    public Geofencing() {
    }

    protected Geofencing(Parcel in) {
        this.geofences = in.createTypedArrayList(Geofence.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with createTypedArrayList in the Parcel constructor, which needs Geofence.CREATOR.
        dest.writeTypedList(this.geofences);
    }

    public static final Parcelable.Creator<Geofencing> CREATOR = new Parcelable.Creator<Geofencing>() {
        @Override
        public Geofencing createFromParcel(Parcel source) {
            return new Geofencing(source);
        }

        @Override
        public Geofencing[] newArray(int size) {
            return new Geofencing[size];
        }
    };
}
