/*
 * Describes a border as a Color and a float width, filled by Jackson with unknown keys ignored.
 * Both fields feed the UI hash, and they are parceled color first, then width.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Border implements Parcelable, UiHashcodeModel {

    public static final Creator<Border> CREATOR = new Creator<Border>() {
        @Override
        public Border createFromParcel(Parcel source) {
            return new Border(source);
        }

        @Override
        public Border[] newArray(int size) {
            return new Border[size];
        }
    };

    @JsonProperty
    Color color;
    /**
     * Jackson does not apply defaultValue when reading JSON. The field initializer is what leaves
     * width at 0 when the JSON has no width key.
     */
    @JsonProperty(defaultValue = "0.0")
    float width = 0.0f;

    public Border() {
    }

    public Color getColor() {
        return color;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(color, width);
    }

    public float getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.color, flags);
        dest.writeFloat(this.width);
    }

    /**
     * Reads in the order writeToParcel writes: the parceled Color first, then the float.
     */
    protected Border(Parcel in) {
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.width = in.readFloat();
    }
}
