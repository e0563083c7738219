/*
 * Holds the data of an ArObject: a Dimension, a resize flag, a texture url string and a type
 * string. Jackson fills it from JSON, and it moves between Android components as a Parcelable.
 * writeToParcel writes the four fields in a fixed order. The Parcel constructor and readFromParcel
 * both read them back in that same order.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ArObject implements android.os.Parcelable {


    /**
     * The platform uses CREATOR to rebuild instances from a Parcel, and CREATOR hands the work to
     * the protected Parcel constructor.
     */
    public static final Creator<ArObject> CREATOR = new Creator<ArObject>() {
        @Override
        public ArObject createFromParcel(Parcel source) {
            return new ArObject(source);
        }

        @Override
        public ArObject[] newArray(int size) {
            return new ArObject[size];
        }
    };
    @JsonProperty("dimension")
    private Dimension dimension;
    @JsonProperty("resize_enabled")
    private boolean resizeEnabled;
    @JsonProperty("texture_url")
    private String textureUrl;
    @JsonProperty("type")
    private String type;

    public ArObject() {
    }

    /**
     * Refills an existing instance from a Parcel using the same reads as the Parcel constructor.
     * Any change to the write order in writeToParcel must be copied here and there.
     */
    public void readFromParcel(Parcel source) {
        this.dimension = source.readParcelable(Dimension.class.getClassLoader());
        this.resizeEnabled = source.readByte() != 0;
        this.textureUrl = source.readString();
        this.type = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.dimension, flags);
        // The boolean travels as one byte, 1 for true and 0 for false. On reading, any nonzero
        // byte counts as true.
        dest.writeByte(this.resizeEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.textureUrl);
        dest.writeString(this.type);
    }

    protected ArObject(Parcel in) {
        this.dimension = in.readParcelable(Dimension.class.getClassLoader());
        this.resizeEnabled = in.readByte() != 0;
        this.textureUrl = in.readString();
        this.type = in.readString();
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public boolean getResizeEnabled() {
        return resizeEnabled;
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    public String getTextureUrl() {
        return textureUrl;
    }

    public void setTextureUrl(String textureUrl) {
        this.textureUrl = textureUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
