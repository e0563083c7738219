/*
 * Carries an image-picking request, made of a source type and a widget id, read from JSON by
 * Jackson and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagePicker implements Parcelable {

    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_GALLERY = "gallery";

    /**
     * Defaults to the gallery source when the JSON omits type; any other string is stored as given
     * and is not checked against the two constants.
     */
    @JsonProperty(defaultValue = TYPE_GALLERY) String type = TYPE_GALLERY;
    @JsonProperty("widget_id") String widgetId;

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeString (this.type);
        dest.writeString (this.widgetId);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them: type first, then widgetId.
     */
    protected ImagePicker (Parcel in) {
        this.type = in.readString ();
        this.widgetId = in.readString ();
    }

    public static final Creator<ImagePicker> CREATOR = new Creator<ImagePicker> () {
        @Override public ImagePicker createFromParcel (Parcel source) {
            return new ImagePicker (source);
        }

        @Override public ImagePicker[] newArray (int size) {
            return new ImagePicker[size];
        }
    };

    public ImagePicker () {
    }

    @Override public int describeContents () {
        return 0;
    }

    public String getType () {
        return type;
    }

    public String getWidgetId () {
        return widgetId;
    }
}
