/*
 * Holds the four outer gaps of a view in dp, read from JSON or set in code. It gives the summed
 * gap on each axis for size arithmetic. It crosses a Parcel as four floats in left, top, right,
 * bottom order, and it also implements Serializable.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Outer spacing in dp; a side missing from the JSON is 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Margin implements Parcelable, Serializable, UiHashcodeModel {

    /**
     * One shared all-zero instance; getHorizontal and getVertical on it both give 0.
     */
    public static final Margin NO_MARGIN = new Margin(0f, 0f, 0f, 0f);

    @JsonProperty
    float left;

    @JsonProperty
    float top;

    @JsonProperty
    float right;

    @JsonProperty
    float bottom;

    public Margin() {
    }

    public Margin(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    // Left plus right.
    @JsonIgnore
    public float getHorizontal() {
        // Example: left 8 and right 16 give 24.
        return left + right;
    }

    // Top plus bottom.
    @JsonIgnore
    public float getVertical() {
        // Example: top 4 and bottom 0 give 4, since a side the JSON leaves out counts as 0.
        return top + bottom;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(left, top, right, bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same four floats in this exact order; reordering either
        // side swaps sides.
        dest.writeFloat(this.left);
        dest.writeFloat(this.top);
        dest.writeFloat(this.right);
        dest.writeFloat(this.bottom);
    }

    protected Margin(Parcel in) {
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.right = in.readFloat();
        this.bottom = in.readFloat();
    }

    public static final Creator<Margin> CREATOR = new Creator<Margin>() {
        @Override
        public Margin createFromParcel(Parcel source) {
            return new Margin(source);
        }

        @Override
        public Margin[] newArray(int size) {
            return new Margin[size];
        }
    };
}
