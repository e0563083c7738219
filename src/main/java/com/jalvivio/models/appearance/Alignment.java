/*
 * Turns the string horizontal and vertical alignment from JSON into Android layout values. These
 * are either a Gravity bit mask for views that take gravity, or one RelativeLayout rule per axis
 * for children of a RelativeLayout. getGravity keeps each axis of a caller's default unless a
 * known word overrides it, while the two relative getters fall back to left and top. Both fields
 * cross a Parcel as two strings, horizontal first.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * horizontal is "left", "center" or "right"; vertical is "top", "middle" or "bottom" ("center" and
 * "middle" are taken on both axes).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alignment implements Parcelable, UiHashcodeModel {

    /**
     * One shared instance centred on both axes. getGravity on it gives CENTER_HORIZONTAL |
     * CENTER_VERTICAL whatever default is passed.
     */
    public static final Alignment Center = new Alignment("center", "middle");

    @JsonProperty
    String horizontal;

    @JsonProperty
    String vertical;

    public Alignment() {
    }

    public Alignment(String horizontal, String vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public String getVertical() {
        return vertical;
    }

    /**
     * The axes this alignment leaves unset (or unknown) keep their gravity from defaultGravity.
     */
    public int getGravity(int defaultGravity) {
        return getGravity(horizontal, vertical, defaultGravity);
    }

    public static int getGravity(String horizontal, String vertical, int defaultGravity) {
        // Each axis starts from the default's bits for that axis only. The relative horizontal
        // mask keeps START or END bits from the default as well as LEFT or RIGHT.
        int h = defaultGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        int v = defaultGravity & Gravity.VERTICAL_GRAVITY_MASK;
        // A null or unknown word matches no case and leaves h at the default's horizontal bits.
        if (horizontal != null) {
            switch (horizontal) {
                case "left":
                    h = Gravity.LEFT;
                    break;
                case "center":
                case "middle":
                    h = Gravity.CENTER_HORIZONTAL;
                    break;
                case "right":
                    h = Gravity.RIGHT;
                    break;
            }
        }
        // Same rule on the vertical axis: a null or unknown word keeps the default's vertical
        // bits.
        if (vertical != null) {
            switch (vertical) {
                case "top":
                    v = Gravity.TOP;
                    break;
                case "center":
                case "middle":
                    v = Gravity.CENTER_VERTICAL;
                    break;
                case "bottom":
                    v = Gravity.BOTTOM;
                    break;
            }
        }
        // Example: ("right", null, Gravity.TOP | Gravity.START) takes START as h and TOP as v.
        // "right" then replaces START with RIGHT, giving RIGHT | TOP.
        return h | v;
    }

    /**
     * RelativeLayout rule for the horizontal value; anything but center or right aligns left.
     */
    @JsonIgnore
    public int getRelativeHGravity() {
        // A null or unknown value gives ALIGN_PARENT_LEFT here, whereas getGravity would keep the
        // caller's default for that axis.
        if ("center".equals(horizontal) || "middle".equals(horizontal)) return RelativeLayout.CENTER_HORIZONTAL;
        if ("right".equals(horizontal)) return RelativeLayout.ALIGN_PARENT_RIGHT;
        return RelativeLayout.ALIGN_PARENT_LEFT;
    }

    /**
     * RelativeLayout rule for the vertical value; anything but middle or bottom aligns top.
     */
    @JsonIgnore
    public int getRelativeVGravity() {
        if ("middle".equals(vertical) || "center".equals(vertical)) return RelativeLayout.CENTER_VERTICAL;
        if ("bottom".equals(vertical)) return RelativeLayout.ALIGN_PARENT_BOTTOM;
        return RelativeLayout.ALIGN_PARENT_TOP;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(horizontal, vertical);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: horizontal, then vertical.
        dest.writeString(this.horizontal);
        dest.writeString(this.vertical);
    }

    protected Alignment(Parcel in) {
        this.horizontal = in.readString();
        this.vertical = in.readString();
    }

    public static final Creator<Alignment> CREATOR = new Creator<Alignment>() {
        @Override
        public Alignment createFromParcel(Parcel source) {
            return new Alignment(source);
        }

        @Override
        public Alignment[] newArray(int size) {
            return new Alignment[size];
        }
    };
}
