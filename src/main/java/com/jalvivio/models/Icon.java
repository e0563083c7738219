/*
 * Describes an icon's source (url or local id), color, size, corner radius and margin, built from
 * JSON or a Parcel. The static getPath resolves the source in order: a non-empty url first, then a
 * non-empty id as a .png file in the app's icons directory, then the supplied default.
 * estimateHeight reports the declared height, and getUiHashCode covers all seven fields.
 */
package com.jalvivio.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

/**
 * Icons can be downloaded from the Internet (from `url` field) or saved locally,
 * using id as the file name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Icon implements Parcelable, HasSizeModel, UiHashcodeModel {
    @JsonProperty
    String url;

    @JsonProperty
    String id;

    @JsonProperty
    Color color;

    /**
     * The boxed Float fields stay null when absent, and writeValue/readValue carry that null
     * through the Parcel.
     */
    @JsonProperty
    Float width;

    @JsonProperty
    Float height;

    @JsonProperty
    Float radius;

    @JsonProperty
    Margin margin;

    public Icon() {
    }

    @JsonIgnore
    public String getPath(Context context) {
        // Passes url as both url and default. If url is null or empty and id is empty, the result
        // is that same null or empty url.
        return getPath(context, this.id, this.url, this.url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.id);
        dest.writeParcelable(this.color, flags);
        dest.writeValue(this.width);
        dest.writeValue(this.height);
        dest.writeValue(this.radius);
        dest.writeParcelable(this.margin, flags);
    }

    protected Icon(Parcel in) {
        this.url = in.readString();
        this.id = in.readString();
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.width = (Float) in.readValue(Float.class.getClassLoader());
        this.height = (Float) in.readValue(Float.class.getClassLoader());
        this.radius = (Float) in.readValue(Float.class.getClassLoader());
        this.margin = in.readParcelable(Margin.class.getClassLoader());
    }

    public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel source) {
            return new Icon(source);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };

    @JsonIgnore
    public static String getPath(
            Context context,
            String id,
            String url,
            String defaultPath) {
        // For example, url "" with id "star" skips this branch and resolves to star.png in the
        // icons directory; id "star.png" is used unchanged.
        if (url != null && !url.isEmpty()) {
            return url;
        }

        if (id != null && !id.equals("")) {
            String iconId = id;
            if (!iconId.endsWith(".png")) {
                iconId += ".png";
            }

            File iconEntry = new File(JalvivioApplication.getIconsDir(context), iconId);
            return iconEntry.getAbsolutePath();
        }

        // Reached only when both url and id are null or empty.
        return defaultPath;
    }

    @JsonIgnore
    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    @Override
    public float estimateHeight() {
        // Unboxes height, returning 0 when it was never set.
        return this.height == null ? 0 : this.height;
    }

    public Color getColor() {
        return color;
    }

    public Float getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public Margin getMargin() {
        return margin;
    }

    public Float getRadius() {
        return radius;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(url, id, color, width, height, radius, margin);
    }

    public Float getWidth() {
        return width;
    }

    @JsonIgnore
    public boolean isLocalFile() {
        // True only when url is null and id is not null; empty strings are not treated as absent
        // here.
        return this.url == null && this.id != null;
    }

    /**
     * Overrides the JSON size; the new value shows up in getUiHashCode and, for height, in
     * estimateHeight.
     */
    public void setHeight(Float height) {
        this.height = height;
    }

    public void setWidth(Float width) {
        this.width = width;
    }
}
