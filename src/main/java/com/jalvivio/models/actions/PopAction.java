/*
 * Describes an action that carries an optional Destination, read from JSON by Jackson and
 * parcelled after the superclass state. The Parcel constructor restores the destination from the
 * same position writeToParcel wrote it to, and toString appends it to the inherited text.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Destination;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PopAction extends Action {

    @JsonProperty
    Destination destination;

    public Destination getDestination() {
        return destination;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.destination, flags);
    }

    public PopAction() {
    }

    /**
     * Reads the destination right after the superclass fields. writeParcelable also records a
     * null, so a missing destination comes back as null.
     */
    protected PopAction(Parcel in) {
        super(in);
        this.destination = in.readParcelable(Destination.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PopAction> CREATOR = new Parcelable.Creator<PopAction>() {
        @Override
        public PopAction createFromParcel(Parcel source) {
            return new PopAction(source);
        }

        @Override
        public PopAction[] newArray(int size) {
            return new PopAction[size];
        }
    };

    @Override
    public String toString() {
        return super.toString() +
                " " + destination;
    }
}
