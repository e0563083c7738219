/*
 * Appearance model for a "container" block: frame, item id, background, padding, margin, corner
 * radius and elevation, filled by Jackson and carried between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same sequence.
 * getUiHashCode combines only the visual fields, so the item id does not affect it. hasImage and
 * hasVideo probe the background.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Container Model, represents "container" block from Screen JSON
 */
public class Container implements Parcelable, UiHashcodeModel {

    @JsonProperty
    Frame frame;

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    Background background;

    @JsonProperty
    Padding padding;

    @JsonProperty
    Margin margin;

    /**
     * Boxed so a radius missing from the JSON stays null; writeValue and readValue carry that null
     * through the Parcel, which writeFloat could not.
     */
    @JsonProperty
    Float radius;

    /**
     * Boxed for the same reason as radius: an absent elevation stays null across JSON and Parcel.
     */
    @JsonProperty
    Integer elevation;

    public Container() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes itemId, background, padding, margin, radius, elevation; the Parcel constructor reads
     * in exactly this sequence, and reordering either side misaligns every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.padding, flags);
        dest.writeParcelable(this.margin, flags);
        dest.writeValue(this.radius);
        dest.writeValue(this.elevation);
    }

    /**
     * Each nested Parcelable is read with its own class's loader so the framework can instantiate
     * it.
     */
    protected Container(Parcel in) {
        this.itemId = in.readString();
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.padding = in.readParcelable(Padding.class.getClassLoader());
        this.margin = in.readParcelable(Margin.class.getClassLoader());
        this.radius = (Float) in.readValue(Float.class.getClassLoader());
        this.elevation = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Containers from a Parcel.
     */
    public static final Parcelable.Creator<Container> CREATOR = new Parcelable.Creator<Container>() {
        public Container createFromParcel(Parcel source) {
            return new Container(source);
        }

        public Container[] newArray(int size) {
            return new Container[size];
        }
    };

    //Getter
    public Background getBackground() {
        return background;
    }

    //Getter
    public Integer getElevation() {
        return elevation;
    }

    //Getter
    public Frame getFrame() {
        return frame;
    }

    //Getter
    public String getItemId() {
        return itemId;
    }

    //Getter
    public Margin getMargin() {
        return margin;
    }

    //Getter
    public Padding getPadding() {
        return padding;
    }

    //Getter
    public Float getRadius() {
        return radius;
    }

    /**
     * Hashes background, elevation, margin, padding and radius, so two containers that look alike
     * get the same code.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(background, elevation, margin, padding, radius);
    }

    /**
     * Null-safe: false whenever there is no background.
     */
    public boolean hasImage() {
        return background != null && background.getImage() != null;
    }

    public boolean hasVideo() {
        return background != null && background.getVideo() != null;
    }
}
