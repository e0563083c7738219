/*
 * Carries the title Text for a voice recognizer and passes it between Android components as a
 * Parcelable. The title is written and read as one nested Parcelable, using Text's class loader so
 * its CREATOR can be found.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceRecognizer implements Parcelable {

    Text title;

    public VoiceRecognizer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field; the Parcel constructor must read it back in the same position.
        dest.writeParcelable(this.title, flags);
    }

    protected VoiceRecognizer(Parcel in) {
        this.title = in.readParcelable(Text.class.getClassLoader());
    }

    public static final Parcelable.Creator<VoiceRecognizer> CREATOR = new Parcelable.Creator<VoiceRecognizer>() {
        @Override
        public VoiceRecognizer createFromParcel(Parcel source) {
            return new VoiceRecognizer(source);
        }

        @Override
        public VoiceRecognizer[] newArray(int size) {
            return new VoiceRecognizer[size];
        }
    };

    public Text getTitle() {
        return title;
    }
}
