/*
 * Groups the optional fills and the corner radius that describe a view's background. It is read
 * from JSON and carried through a Parcel or through Java serialization, and every field may be
 * null. The Parcel form mixes three encodings: the colour as a Parcelable, the image and video
 * through Java serialization, and the radius as a boxed value so that null survives.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Image;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.Video;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A colour, image or video behind a view; radius (dp) rounds its corners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Background implements Parcelable, Serializable, UiHashcodeModel {

    @JsonProperty
    Color color;

    @JsonProperty
    Image image;

    @JsonProperty
    Video video;

    /**
     * Boxed so that a missing radius stays null instead of becoming 0.
     */
    @JsonProperty
    Float radius;

    public Background() {
    }

    public Color getColor() {
        return color;
    }

    public Image getImage() {
        return image;
    }

    public Video getVideo() {
        return video;
    }

    public Float getRadius() {
        return radius;
    }

    public void setRadius(Float radius) {
        this.radius = radius;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(color, image, video, radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four in the same order and with the same encodings,
        // so any change here must be mirrored there.
        dest.writeParcelable(this.color, flags);
        dest.writeSerializable(this.image);
        dest.writeSerializable(this.video);
        dest.writeValue(this.radius);
    }

    protected Background(Parcel in) {
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.image = (Image) in.readSerializable();
        this.video = (Video) in.readSerializable();
        // readValue returns null when null was written, so an unset radius stays unset after the
        // round trip.
        this.radius = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<Background> CREATOR = new Creator<Background>() {
        @Override
        public Background createFromParcel(Parcel source) {
            return new Background(source);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };
}
