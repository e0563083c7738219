/*
 * Combines an icon and a text name with background, padding and margin under an item id, read from
 * JSON and passed between Android components as a Parcelable. The Parcel is written and read in
 * the same field order: itemId first, then name before icon. Both methods must therefore change
 * together. getId and getItemId return the same field.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageLabel implements Parcelable, UiHashcodeModel {
    @JsonProperty
    Icon icon;

    @JsonProperty
    Text name;

    @JsonProperty
    Background background;

    @JsonProperty
    Padding padding;

    @JsonProperty
    Margin margin;

    @JsonProperty("item_id")
    String itemId;

    public ImageLabel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeParcelable(this.name, flags);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.padding, flags);
        dest.writeParcelable(this.margin, flags);
    }

    /**
     * Each nested Parcelable is read with its own class's loader so its creator can be found.
     */
    protected ImageLabel(Parcel in) {
        this.itemId = in.readString();
        this.name = in.readParcelable(Text.class.getClassLoader());
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.padding = in.readParcelable(Padding.class.getClassLoader());
        this.margin = in.readParcelable(Margin.class.getClassLoader());
    }

    /**
     * Used by Android to recreate ImageLabel instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImageLabel> CREATOR = new Parcelable.Creator<ImageLabel>() {
        @Override
        public ImageLabel createFromParcel(Parcel source) {
            return new ImageLabel(source);
        }

        @Override
        public ImageLabel[] newArray(int size) {
            return new ImageLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Background getBackground() {
        return background;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public Margin getMargin() {
        return margin;
    }

    public Text getName() {
        return name;
    }

    public Padding getPadding() {
        return padding;
    }

    @Override
    public int getUiHashCode() {
        // Leaves out itemId, so two labels that look the same but have different ids share a UI
        // hash.
        return UiHashcodeUtil.get(name, icon, background, padding, margin);
    }
}
