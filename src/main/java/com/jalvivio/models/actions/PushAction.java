/*
 * Extends ApiAction with navigation options read from JSON: whether to clear the stack, a
 * transition name, and whether to hide the navbar. The three values are parcelled after the
 * superclass state and read back in the same order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushAction extends ApiAction {

    /**
     * Boxed, so writeValue and readValue can carry a null when the JSON sets clear_stack to null.
     * It stays false when the key is absent.
     */
    @JsonProperty(value = "clear_stack")
    Boolean clearStackFlag = false;

    @JsonProperty
    String transition;

    @JsonProperty(value = "hide_navbar", defaultValue = "false")
    boolean hideNavbar = false;

    public Boolean getClearStackFlag() {
        return clearStackFlag;
    }

    public String getTransition() {
        return transition;
    }

    public boolean isHideNavbar() {
        return hideNavbar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.clearStackFlag);
        dest.writeString(this.transition);
        // The primitive flag is encoded as one byte, 1 for true and 0 for false. The reader treats
        // any nonzero byte as true.
        dest.writeByte(this.hideNavbar ? (byte) 1 : (byte) 0);
    }

    public PushAction() {
    }

    protected PushAction(Parcel in) {
        super(in);
        this.clearStackFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.transition = in.readString();
        this.hideNavbar = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PushAction> CREATOR = new Parcelable.Creator<PushAction>() {
        @Override
        public PushAction createFromParcel(Parcel source) {
            return new PushAction(source);
        }

        @Override
        public PushAction[] newArray(int size) {
            return new PushAction[size];
        }
    };

    @Override
    public String toString() {
        // destination is not declared in this class, so the value printed is the inherited field.
        return super.toString() +
                " " + destination;
    }
}
