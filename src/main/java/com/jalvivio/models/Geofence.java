/*
 * Describes one geofence: an id, a region (roi), a loitering delay and three JSON payloads tied to
 * the enter, exit and dwell transitions. getData picks the payload for a transition code. equals
 * and hashCode depend only on itemId, so two geofences with the same id are equal even if their
 * regions differ. The Parcel constructor reads fields in the order writeToParcel writes them, and
 * the three payloads go through StoreUtil.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Geofence implements Parcelable {
    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    Roi roi;

    @JsonProperty("on_enter_data")
    ObjectNode onEnterData;

    @JsonProperty("on_exit_data")
    ObjectNode onExitData;

    @JsonProperty("on_dwell_data")
    ObjectNode onDwellData;

    /**
     * Stays 60000 when the JSON omits loitering_delay.
     */
    @JsonProperty(value = "loitering_delay", defaultValue = "60000")
    long loiteringDelay = 60000L;

    public Geofence() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // Geofence.
        if (o == null || getClass() != o.getClass()) return false;
        Geofence geofence = (Geofence) o;
        return Objects.equals(itemId, geofence.itemId);
    }

    // transition: 1 = enter, 2 = exit, 4 = dwell
    public ObjectNode getData(int transition) {
        // Maps the code to one payload, for example 4 returns onDwellData. Any other code, such as
        // 3, returns null; payloads are never combined.
        switch (transition) {
            case 1:
                return onEnterData;
            case 2:
                return onExitData;
            case 4:
                return onDwellData;
            default:
                return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeParcelable(this.roi, flags);
        dest.writeLong(this.loiteringDelay);
        // The three payloads follow loiteringDelay and are read back in the same enter, exit,
        // dwell order.
        StoreUtil.writeDataToParcel(dest, this.onEnterData);
        StoreUtil.writeDataToParcel(dest, this.onExitData);
        StoreUtil.writeDataToParcel(dest, this.onDwellData);
    }

    protected Geofence(Parcel in) {
        this.itemId = in.readString();
        this.roi = in.readParcelable(Roi.class.getClassLoader());
        this.loiteringDelay = in.readLong();
        this.onEnterData = StoreUtil.readDataFromParcel(in);
        this.onExitData = StoreUtil.readDataFromParcel(in);
        this.onDwellData = StoreUtil.readDataFromParcel(in);
    }

    public static final Parcelable.Creator<Geofence> CREATOR = new Parcelable.Creator<Geofence>() {
        @Override
        public Geofence createFromParcel(Parcel source) {
            return new Geofence(source);
        }

        @Override
        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getItemId() {
        return itemId;
    }

    public long getLoiteringDelay() {
        return loiteringDelay;
    }

    public ObjectNode getOnDwellData() {
        return onDwellData;
    }

    public ObjectNode getOnEnterData() {
        return onEnterData;
    }

    public ObjectNode getOnExitData() {
        return onExitData;
    }

    public Roi getRoi() {
        return roi;
    }

    @Override
    public int hashCode() {
        // Hashes only itemId, which keeps it consistent with equals, so hash-based collections
        // group geofences by id.
        return Objects.hash(itemId);
    }

    @Override
    public String toString() {
        // Leaves out the three payloads; ld is the loitering delay.
        return "Geofence{" +
                "itemId='" + itemId + '\'' +
                ", roi=" + roi +
                ", ld=" + loiteringDelay +
                '}';
    }
}
