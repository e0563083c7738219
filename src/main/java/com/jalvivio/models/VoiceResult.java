/*
 * Holds the text returned by voice recognition, settable after construction, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor both handle just
 * that one string.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VoiceResult implements Parcelable {

    @JsonProperty
    String text;

    public VoiceResult() {
    }

    public VoiceResult(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null text is written and read back as null.
        dest.writeString(this.text);
    }

    protected VoiceResult(Parcel in) {
        this.text = in.readString();
    }

    public static final Parcelable.Creator<VoiceResult> CREATOR = new Parcelable.Creator<VoiceResult>() {
        @Override
        public VoiceResult createFromParcel(Parcel source) {
            return new VoiceResult(source);
        }

        @Override
        public VoiceResult[] newArray(int size) {
            return new VoiceResult[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
