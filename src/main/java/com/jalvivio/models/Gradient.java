/*
 * Holds a gradient's start and end colors, read from JSON or a Parcel. getColors turns them into a
 * two-element int array. The UI hash covers just these two colors.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gradient implements Parcelable, UiHashcodeModel {
    @JsonProperty("start_color")
    Color startColor;

    @JsonProperty("end_color")
    Color endColor;

    public Gradient() {
    }

    public int[] getColors() {
        // A null color is replaced by the constant 0xFFFF0000. For example, startColor with value
        // 0xFF000000 and a null endColor gives {0xFF000000, 0xFFFF0000}.
        int start = this.startColor == null ? 0xFFFF0000 : this.startColor.getValue();
        int end = this.endColor == null ? 0xFFFF0000 : this.endColor.getValue();
        return new int[]{start, end};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Start is written before end; the Parcel constructor reads them in that same order.
        dest.writeParcelable(this.startColor, flags);
        dest.writeParcelable(this.endColor, flags);
    }

    protected Gradient(Parcel in) {
        this.startColor = in.readParcelable(Color.class.getClassLoader());
        this.endColor = in.readParcelable(Color.class.getClassLoader());
    }

    public static final Parcelable.Creator<Gradient> CREATOR = new Parcelable.Creator<Gradient>() {
        @Override
        public Gradient createFromParcel(Parcel source) {
            return new Gradient(source);
        }

        @Override
        public Gradient[] newArray(int size) {
            return new Gradient[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Color getEndColor() {
        return endColor;
    }

    public Color getStartColor() {
        return startColor;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(startColor, endColor);
    }
}
