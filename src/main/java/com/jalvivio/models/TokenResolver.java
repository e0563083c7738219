/*
 * Carries a single URL read from JSON and passes it between Android components as a Parcelable.
 * The constructor that reads a Parcel and writeToParcel must stay in step, since the only field is
 * written and read as one string.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenResolver implements Parcelable {

    @JsonProperty
    String url;

    public TokenResolver() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only url; the Parcel constructor reads it back with readString, and a null url comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected TokenResolver(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<TokenResolver> CREATOR = new Parcelable.Creator<TokenResolver>() {
        @Override
        public TokenResolver createFromParcel(Parcel source) {
            return new TokenResolver(source);
        }

        @Override
        public TokenResolver[] newArray(int size) {
            return new TokenResolver[size];
        }
    };

    public String getUrl() {
        return url;
    }
}
