/*
 * Holds a screen's version number, read by Jackson from the version key and carried as a
 * Parcelable of one long.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Screen metadata; version is compared with the stored screen version to tell stale data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Meta implements Parcelable {

    /**
     * Stays 0 when the JSON has no version key.
     */
    @JsonProperty
    long version;

    public Meta() {
    }

    public long getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single long is the whole parcel, read back by the Parcel constructor from the same
        // slot.
        dest.writeLong(this.version);
    }

    protected Meta(Parcel in) {
        this.version = in.readLong();
    }

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
