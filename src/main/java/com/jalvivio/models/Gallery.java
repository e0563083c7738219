/*
 * Carries a gallery's image URLs, item and widget ids, an index, a background and two icon ids. It
 * is filled from JSON and can be passed between Android components as a Parcelable. The Parcel
 * constructor must read fields in exactly the order that writeToParcel writes them. Adding or
 * reordering a field therefore means changing both methods together.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Background;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gallery implements Parcelable {
    @JsonProperty
    List<String> urls = new ArrayList<>();

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty("widget_id")
    String widgetId;

    /**
     * Stays 0 when the JSON omits index, and is parcelled as a plain int.
     */
    @JsonProperty
    int index;

    @JsonProperty
    Background background;

    @JsonProperty("gradient_icon_id")
    String gradientIconId;

    @JsonProperty("close_icon_id")
    String closeIconId;

    public Gallery() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.widgetId);
        dest.writeInt(this.index);
        dest.writeStringList(this.urls);
        dest.writeParcelable(this.background, flags);
        dest.writeString(this.gradientIconId);
        dest.writeString(this.closeIconId);
    }

    protected Gallery(Parcel in) {
        this.itemId = in.readString();
        this.widgetId = in.readString();
        this.index = in.readInt();
        this.urls = in.createStringArrayList();
        // Reads with Background's class loader so the nested Parcelable can be recreated.
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.gradientIconId = in.readString();
        this.closeIconId = in.readString();
    }

    /**
     * Used by Android to rebuild Gallery objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel source) {
            return new Gallery(source);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Background getBackground() {
        return background;
    }

    public String getCloseIconId() {
        return closeIconId;
    }

    public String getGradientIconId() {
        return gradientIconId;
    }

    public int getIndex() {
        return index;
    }

    public String getItemId() {
        return itemId;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
