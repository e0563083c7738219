/*
 * Describes caching by a key string and a ttl long, with unknown JSON keys ignored. Both fields
 * feed the UI hash. The Parcel carries ttl first, then key, and the Parcel constructor reads them
 * back in that order.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cache implements Parcelable, UiHashcodeModel {

    public static final Creator<Cache> CREATOR = new Creator<Cache>() {
        @Override
        public Cache createFromParcel(Parcel source) {
            return new Cache(source);
        }

        @Override
        public Cache[] newArray(int size) {
            return new Cache[size];
        }
    };

    /**
     * Jackson does not apply the annotation's defaultValue when reading. The field initializer is
     * what gives 0 when the JSON has no ttl key.
     */
    @JsonProperty(defaultValue = "0")
    long ttl = 0;
    @JsonProperty
    String key;

    public Cache() {
    }

    public String getKey() {
        return key;
    }

    public long getTtl() {
        return ttl;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(key, ttl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ttl);
        dest.writeString(this.key);
    }

    protected Cache(Parcel in) {
        this.ttl = in.readLong();
        this.key = in.readString();
    }
}
