/*
 * Describes a text face and size, and maps the face name to a font file path under the assets.
 * Jackson fills both fields. The Parcel form writes type as a string and size as a boxed value, so
 * a missing size stays null.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Typeface name (e.g. "regular", "bold") and size in dp. The name picks the asset
 * fonts/{name}.ttf.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Font implements Parcelable, UiHashcodeModel {

    @JsonProperty
    String type;

    /**
     * Boxed, so null means the JSON gave no size.
     */
    @JsonProperty
    Float size;

    public Font() {
    }

    public static String getPath(String type) {
        // Joins the name as given; for example, "bold" gives "fonts/bold.ttf".
        return "fonts/" + type + ".ttf";
    }

    // Asset path of this font; without a type, the regular face.
    @JsonIgnore
    public String getPath() {
        return getPath(type != null ? type : "regular");
    }

    public Float getSize() {
        return size;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(type, size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads: type, then size.
        dest.writeString(this.type);
        dest.writeValue(this.size);
    }

    protected Font(Parcel in) {
        this.type = in.readString();
        this.size = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel source) {
            return new Font(source);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };
}
