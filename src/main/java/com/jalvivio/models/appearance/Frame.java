/*
 * Holds a view's position and optional size in dp, read from JSON or built in code, and copied
 * through a Parcel. x and y are primitives that default to 0, while width and height are boxed so
 * that null can mean the size is not fixed. The Parcel form writes the two coordinates as floats
 * and then the two sizes as values, and the Parcel constructor reads them back the same way.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Position and size in dp. A null width or height leaves that size to the layout.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Frame implements Parcelable, UiHashcodeModel {

    @JsonProperty
    float x;

    @JsonProperty
    float y;

    @JsonProperty
    Float width;

    @JsonProperty
    Float height;

    public Frame() {
    }

    public Frame(float x, float y, Float width, Float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    // Sets the size only; x and y stay.
    public void set(float width, float height) {
        // Autoboxes the primitives, so after this call neither size is null.
        this.width = width;
        this.height = height;
    }

    @Override
    public int getUiHashCode() {
        // Position is hashed along with size, so a move alone also feeds into the value.
        return UiHashcodeUtil.get(x, y, width, height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        // writeValue tags each value with its type, so a null size reads back as null rather than
        // 0.
        dest.writeValue(this.width);
        dest.writeValue(this.height);
    }

    protected Frame(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.width = (Float) in.readValue(Float.class.getClassLoader());
        this.height = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel source) {
            return new Frame(source);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
}
