/*
 * API action that opens a modal over a list of destinations, with an optional hide_navbar flag
 * that defaults to false. Both are parcelled after the superclass data, the list first and the
 * flag byte second, and the Parcel constructor mirrors that order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Destination;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModalOpenWithStackAction extends ApiAction {

    /**
     * Filled from the JSON key destinations and null when that key is absent.
     */
    @JsonProperty
    List<Destination> destinations;
    @JsonProperty(value = "hide_navbar", defaultValue = "false")
    boolean hideNavbar;


    public List<Destination> getDestinations() {
        return destinations;
    }


    public boolean isHideNavbar() {
        return hideNavbar;
    }


    {
        hideNavbar = false;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes the elements without their class names, so the reader rebuilds
        // every entry through Destination.CREATOR. A null list is written as null and reads back
        // null.
        dest.writeTypedList(this.destinations);
        // Written as one byte after the list, 1 for true and 0 for false.
        dest.writeByte(this.hideNavbar ? (byte) 1 : (byte) 0);
    }


    public ModalOpenWithStackAction() {
    }


    protected ModalOpenWithStackAction(Parcel in) {
        super(in);
        this.destinations = in.createTypedArrayList(Destination.CREATOR);
        // Any nonzero byte reads as true; this read must follow the list read to stay aligned with
        // the write order.
        this.hideNavbar = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ModalOpenWithStackAction> CREATOR = new Parcelable.Creator<ModalOpenWithStackAction>() {

        @Override
        public ModalOpenWithStackAction createFromParcel(Parcel source) {
            return new ModalOpenWithStackAction(source);
        }

        @Override
        public ModalOpenWithStackAction[] newArray(int size) {
            return new ModalOpenWithStackAction[size];
        }
    };
}
