/*
 * Holds image output settings: an optional maximum dimension, a mime type that defaults to
 * image/jpeg and a compression rate that defaults to 80. It is read from JSON or a Parcel, and the
 * Parcel fields are read in the order they are written.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageOutput implements Parcelable {
    /**
     * Boxed, so a missing max_dimension stays null; writeValue and readValue carry that null
     * through the Parcel.
     */
    @JsonProperty(value = "max_dimension")
    Integer maxDimension;

    @JsonProperty(defaultValue = "image/jpeg")
    String mime = "image/jpeg";

    @JsonProperty(value = "compression_rate", defaultValue = "80.0")
    Float compressionRate = 80f;

    public ImageOutput() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.maxDimension);
        dest.writeString(this.mime);
        dest.writeValue(this.compressionRate);
    }

    protected ImageOutput(Parcel in) {
        this.maxDimension = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mime = in.readString();
        this.compressionRate = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageOutput> CREATOR = new Parcelable.Creator<ImageOutput>() {
        @Override
        public ImageOutput createFromParcel(Parcel source) {
            return new ImageOutput(source);
        }

        @Override
        public ImageOutput[] newArray(int size) {
            return new ImageOutput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCompressionRate() {
        // Rounds to the nearest int; for example 72.5 gives 73 and 72.4 gives 72.
        return Math.round(compressionRate);
    }

    public Integer getMaxDimension() {
        return maxDimension;
    }

    public String getMime() {
        return mime;
    }
}
