/*
 * Wraps one packed ARGB int. Jackson builds it either from a JSON number or from a colour string
 * parsed by Android's Color.parseColor, and writes it back as an eight-digit hex string. The same
 * int is the whole Parcel form and the only input to the UI hash.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.Locale;

/**
 * ARGB colour. JSON gives it as a string "#RRGGBB" or "#AARRGGBB" (or an int), and it is written
 * back as "#AARRGGBB".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Color implements Parcelable, Serializable, UiHashcodeModel {

    /**
     * Zero after the no-argument constructor, which toHex prints as "#00000000".
     */
    int value;

    public Color() {
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Color(int value) {
        this.value = value;
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static Color fromString(String value) {
        // Surrounding spaces are trimmed first. parseColor throws IllegalArgumentException for a
        // string it cannot read, and a null value fails at trim with a NullPointerException.
        return new Color(android.graphics.Color.parseColor(value.trim()));
    }

    @JsonValue
    public String toHex() {
        // %08X prints the int as unsigned hex padded to eight digits. Opaque red 0xFFFF0000
        // becomes "#FFFF0000", and a colour with alpha 0 keeps its leading zeros.
        return String.format(Locale.US, "#%08X", value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    protected Color(Parcel in) {
        this.value = in.readInt();
    }

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel source) {
            return new Color(source);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };
}
