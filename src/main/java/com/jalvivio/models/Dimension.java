/*
 * Mutable float triple of length, height and width, mapped from JSON keys of the same names and
 * carried as a Parcel. The Parcel layout is height, length, width, not the declaration order, and
 * the constructor, readFromParcel and writeToParcel all follow it. Setters return this, so calls
 * chain, e.g. new Dimension().setWidth(10f).setHeight(20f) leaves length at 0.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Dimension implements Parcelable {

    public static final Parcelable.Creator<Dimension> CREATOR = new Parcelable.Creator<Dimension>() {
        public Dimension createFromParcel(Parcel source) {
            return new Dimension(source);
        }

        public Dimension[] newArray(int size) {
            return new Dimension[size];
        }
    };
    @JsonProperty("length")
    private float length;
    @JsonProperty("height")
    private float height;
    @JsonProperty("width")
    private float width;

    public Dimension() {
    }

    /**
     * Reads height, length, width to match writeToParcel; readFromParcel repeats this for
     * refilling an existing instance, so the three must change together.
     */
    protected Dimension(Parcel in) {
        this.height = in.readFloat();
        this.length = in.readFloat();
        this.width = in.readFloat();
    }

    public void readFromParcel(Parcel in) {
        this.height = in.readFloat();
        this.length = in.readFloat();
        this.width = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.height);
        dest.writeFloat(this.length);
        dest.writeFloat(this.width);
    }

    // Getter
    public float getHeight() {
        return height;
    }

    // Getter
    public float getLength() {
        return length;
    }

    // Getter
    public float getWidth() {
        return width;
    }

    /**
     * Returns this so several setters can be chained on one instance.
     */
    public Dimension setWidth(float width) {
        this.width = width;
        return this;
    }

    public Dimension setHeight(float height) {
        this.height = height;
        return this;
    }

    public Dimension setLength(float length) {
        this.length = length;
        return this;
    }

}
