/*
 * Holds the four inner gaps of a view in dp and supports changing them in place. setBottom and
 * substract mutate the instance, so copy gives a caller its own instance to adjust. The Parcel
 * form writes the four floats in left, top, right, bottom order.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Spacing;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

/**
 * Inner spacing in dp; a side missing from the JSON is 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Padding implements Parcelable, UiHashcodeModel {

    /**
     * Single shared instance with all sides 0. setBottom or substract on it would change it for
     * every holder, so take a copy before changing it.
     */
    public static final Padding NO_PADDING = new Padding();

    @JsonProperty
    float left;

    @JsonProperty
    float top;

    @JsonProperty
    float right;

    @JsonProperty
    float bottom;

    public Padding() {
    }

    /**
     * New instance with the same four sides; later changes to either one do not affect the other.
     */
    public Padding copy() {
        Padding copy = new Padding();
        copy.left = left;
        copy.top = top;
        copy.right = right;
        copy.bottom = bottom;
        return copy;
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

    // Returns this so calls chain, e.g. padding.copy().setBottom(0f).
    public Padding setBottom(float bottom) {
        // Mutates this instance rather than returning a new one.
        this.bottom = bottom;
        return this;
    }

    // Top plus bottom.
    @JsonIgnore
    public float getHeight() {
        return top + bottom;
    }

    /**
     * Takes off the half spacing that each item already gets on every side, so the outer gap stays
     * as given. Changes this padding in place.
     */
    public void substract(Spacing spacing) {
        // Example: a spacing with horizontal 8 and vertical 12 takes 4 off left and right and 6
        // off top and bottom. A padding of 10 on every side becomes 6, 4, 6, 4 (left, top, right,
        // bottom). A spacing larger than twice a side leaves that side negative.
        float horizontal = spacing.getHorizontal() / 2f;
        float vertical = spacing.getVertical() / 2f;
        left -= horizontal;
        right -= horizontal;
        top -= vertical;
        bottom -= vertical;
    }

    @Override
    public String toString() {
        // Debug form with one decimal per side; Locale.US makes the decimal mark a dot on any
        // device.
        return String.format(Locale.US, "%.1f %.1f %.1f %.1f", left, top, right, bottom);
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
        // Same order as the Parcel constructor reads: left, top, right, bottom.
        dest.writeFloat(this.left);
        dest.writeFloat(this.top);
        dest.writeFloat(this.right);
        dest.writeFloat(this.bottom);
    }

    protected Padding(Parcel in) {
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.right = in.readFloat();
        this.bottom = in.readFloat();
    }

    public static final Creator<Padding> CREATOR = new Creator<Padding>() {
        @Override
        public Padding createFromParcel(Parcel source) {
            return new Padding(source);
        }

        @Override
        public Padding[] newArray(int size) {
            return new Padding[size];
        }
    };
}
