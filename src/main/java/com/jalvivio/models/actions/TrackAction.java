/*
 * An action wrapping a single Tracker, filled by Jackson from the "tracker" key or rebuilt from a
 * Parcel. The tracker is written with writeParcelable after the Action state and read back in that
 * order, so a null tracker comes back as null.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.analytics.Tracker;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackAction extends Action {

    @JsonProperty
    Tracker tracker;

    public TrackAction() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.tracker, flags);
    }

    protected TrackAction(Parcel in) {
        super(in);
        // Tracker's class loader lets readParcelable find the class named in the parcel.
        this.tracker = in.readParcelable(Tracker.class.getClassLoader());
    }

    public static final Parcelable.Creator<TrackAction>
            CREATOR = new Parcelable.Creator<TrackAction>() {
        @Override
        public TrackAction createFromParcel(Parcel source) {
            return new TrackAction(source);
        }

        @Override
        public TrackAction[] newArray(int size) {
            return new TrackAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Tracker getTracker() {
        return tracker;
    }
}
