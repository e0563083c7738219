/*
 * Describes one analytics tracker read from JSON, with Jackson choosing the class from "type".
 * "ga" and "firebase" map to their subclasses, and any other value, including a missing one, gives
 * a plain Tracker. Because the type id is visible, the type field is filled as well. The
 * subclasses shown add their fields to the parcel after the two written here.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    property = "type",
    use = JsonTypeInfo.Id.NAME,
    visible = true,
    defaultImpl = Tracker.class
)
@JsonSubTypes({
    @JsonSubTypes.Type(value = TrackerGA.class, name = "ga"),
    @JsonSubTypes.Type(value = TrackerFirebase.class, name = "firebase"),
})
public class Tracker implements Parcelable {

    @JsonProperty
    String type;

    // When the JSON omits dispatch_now, the initializer keeps it false; the annotation's
    // defaultValue only documents that.
    @JsonProperty(value = "dispatch_now", defaultValue = "false")
    boolean dispatchNow = false;

    public Tracker() {
    }

    public String getType() {
        return this.type;
    }

    public boolean isDispatchNow() {
        return dispatchNow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.dispatchNow ? (byte) 1 : (byte) 0);
    }

    protected Tracker(Parcel in) {
        this.type = in.readString();
        this.dispatchNow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Tracker> CREATOR = new Parcelable.Creator<Tracker>() {
        @Override
        public Tracker createFromParcel(Parcel source) {
            return new Tracker(source);
        }

        @Override
        public Tracker[] newArray(int size) {
            return new Tracker[size];
        }
    };
}
