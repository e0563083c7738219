/*
 * Holds one Geofencing read from the JSON key geofencing and moves it through a Parcel after the
 * superclass fields. The constructor that takes a Parcel reads it back at the same position.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Geofencing;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitGeofencingAction extends Action {

    @JsonProperty
    Geofencing geofencing;


    public Geofencing getGeofencing() {
        return geofencing;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the class with the object, and a null geofencing is written as
        // null and comes back null.
        dest.writeParcelable(this.geofencing, flags);
    }


    public InitGeofencingAction() {
    }


    protected InitGeofencingAction(Parcel in) {
        super(in);
        // Read right after the superclass fields, matching the write order; Geofencing's class
        // loader resolves the stored class.
        this.geofencing = in.readParcelable(Geofencing.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<InitGeofencingAction> CREATOR = new Parcelable.Creator<InitGeofencingAction>() {

        @Override
        public InitGeofencingAction createFromParcel(Parcel source) {
            return new InitGeofencingAction(source);
        }

        @Override
        public InitGeofencingAction[] newArray(int size) {
            return new InitGeofencingAction[size];
        }
    };
}
