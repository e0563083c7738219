/*
 * API action that adds a hide_navbar flag, false by default. The flag is parcelled as one byte
 * after the superclass data, and toString appends the inherited destination.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModalOpenAction extends ApiAction {

    /**
     * Jackson does not apply defaultValue itself; the initializer below provides false when the
     * key is missing.
     */
    @JsonProperty(value = "hide_navbar", defaultValue = "false")
    boolean hideNavbar;


    public boolean isHideNavbar() {
        return hideNavbar;
    }


    {
        hideNavbar = false;
    }


    @Override
    public String toString() {
        // destination is a field inherited from ApiAction; if it is null, it prints as "null".
        return super.toString() + " " + destination;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.hideNavbar ? (byte) 1 : (byte) 0);
    }


    public ModalOpenAction() {
    }


    protected ModalOpenAction(Parcel in) {
        super(in);
        // Read last because writeToParcel writes the flag after all superclass data.
        this.hideNavbar = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ModalOpenAction> CREATOR = new Parcelable.Creator<ModalOpenAction>() {

        @Override
        public ModalOpenAction createFromParcel(Parcel source) {
            return new ModalOpenAction(source);
        }

        @Override
        public ModalOpenAction[] newArray(int size) {
            return new ModalOpenAction[size];
        }
    };
}
