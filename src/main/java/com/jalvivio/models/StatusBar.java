/*
 * Holds status bar settings read from JSON (a style, an item id and a background) and passes them
 * between Android components as a Parcelable. writeToParcel writes item id, background and style
 * in the order the parcel constructor reads them back.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Background;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusBar implements Parcelable {
    /**
     * Defaults to STYLE_LIGHT ("light") when JSON omits style. That initial value is lost if JSON
     * gives an explicit null.
     */
    @JsonProperty
    String style = STYLE_LIGHT;
    public static final String STYLE_LIGHT = "light";
    public static final String STYLE_DARK = "dark";

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    Background background;

    protected StatusBar(Parcel in) {
        itemId = in.readString();
        // The class loader lets the nested Background be rebuilt. A null background written by
        // writeParcelable comes back as null.
        background = in.readParcelable(Background.class.getClassLoader());
        style = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeParcelable(background, flags);
        dest.writeString(style);
    }

    public static final Creator<StatusBar> CREATOR = new Creator<StatusBar>() {
        @Override
        public StatusBar createFromParcel(Parcel in) {
            return new StatusBar(in);
        }

        @Override
        public StatusBar[] newArray(int size) {
            return new StatusBar[size];
        }
    };

    public StatusBar() {

    }

    public Background getBackground() {
        return background;
    }

    public String getItemId() {
        return itemId;
    }

    public String getStyle() { return style; }

    public int getBackgroundColor() {
        // Uses 0 as the fallback color value.
        return getBackgroundColor(0);
    }

    public int getBackgroundColor(int def) {
        // def is returned unless both the background and its color are set. For example, a missing
        // background with def = 5 returns 5.
        return background != null && background.getColor() != null ? background.getColor().getValue() : def;
    }
}
