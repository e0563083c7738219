/*
 * Pairs a shared ID string, read from the JSON key shared_id, with a Destination. Both go into a
 * Parcel after the superclass data, string first and then destination, and the Parcel constructor
 * reads them back in that order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Destination;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InitWithSharedDataAction extends Action {


    @JsonProperty("shared_id")
    String sharedId;

    @JsonProperty
    Destination destination;


    public Destination getDestination() {
        return destination;
    }


    public String getSharedId() {
        return sharedId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null and readString returns it as null, so a missing shared_id
        // round-trips unchanged.
        dest.writeString(this.sharedId);
        dest.writeParcelable(this.destination, flags);
    }


    public InitWithSharedDataAction() {
    }


    protected InitWithSharedDataAction(Parcel in) {
        super(in);
        this.sharedId = in.readString();
        // Read after the string to mirror writeToParcel; swapping these two reads would misread
        // both fields.
        this.destination = in.readParcelable(Destination.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<InitWithSharedDataAction> CREATOR = new Parcelable.Creator<InitWithSharedDataAction>() {

        @Override
        public InitWithSharedDataAction createFromParcel(Parcel source) {
            return new InitWithSharedDataAction(source);
        }

        @Override
        public InitWithSharedDataAction[] newArray(int size) {
            return new InitWithSharedDataAction[size];
        }
    };
}
