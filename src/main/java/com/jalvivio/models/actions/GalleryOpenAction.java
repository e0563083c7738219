/*
 * Holds one Gallery, read from the JSON key gallery, and carries it through a Parcel after the
 * superclass fields. The Parcel constructor reads it back at the same position.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Gallery;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GalleryOpenAction extends Action {

    @JsonProperty
    Gallery gallery;


    public Gallery getGallery() {
        return gallery;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the object's class along with its data, and a null gallery is
        // written as null and reads back as null.
        dest.writeParcelable(this.gallery, flags);
    }


    public GalleryOpenAction() {
    }


    protected GalleryOpenAction(Parcel in) {
        super(in);
        // Gallery's class loader lets readParcelable resolve the stored class and its CREATOR.
        this.gallery = in.readParcelable(Gallery.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<GalleryOpenAction> CREATOR = new Parcelable.Creator<GalleryOpenAction>() {

        @Override
        public GalleryOpenAction createFromParcel(Parcel source) {
            return new GalleryOpenAction(source);
        }

        @Override
        public GalleryOpenAction[] newArray(int size) {
            return new GalleryOpenAction[size];
        }
    };
}
