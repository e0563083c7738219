/*
 * Wraps one ImagePicker, taken from the JSON key image_picker, and moves it through a Parcel after
 * the superclass fields. The Parcel constructor reads it back in that same order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.ImagePicker;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagePickerOpenAction extends Action {

    /**
     * Stays null when the JSON has no image_picker key, and the getter then returns null.
     */
    @JsonProperty(value = "image_picker")
    ImagePicker imagePicker;


    public ImagePicker getImagePicker() {
        return imagePicker;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Paired with the read in the Parcel constructor; any new field has to be added at the
        // same position on both sides.
        dest.writeParcelable(this.imagePicker, flags);
    }


    public ImagePickerOpenAction() {
    }


    protected ImagePickerOpenAction(Parcel in) {
        super(in);
        this.imagePicker = in.readParcelable(ImagePicker.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ImagePickerOpenAction> CREATOR = new Parcelable.Creator<ImagePickerOpenAction>() {

        @Override
        public ImagePickerOpenAction createFromParcel(Parcel source) {
            return new ImagePickerOpenAction(source);
        }

        @Override
        public ImagePickerOpenAction[] newArray(int size) {
            return new ImagePickerOpenAction[size];
        }
    };
}
