/*
 * Holds an optional line height read from JSON. The boxed Float lets null mean that no height was
 * given, and the Parcel form keeps that null by writing with writeValue and reading with
 * readValue.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Line height of a text in dp.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Line implements Parcelable, UiHashcodeModel {

    @JsonProperty
    Float height;

    public Line() {
    }

    public Float getHeight() {
        return height;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the only value written, since the Parcel constructor reads exactly one.
        dest.writeValue(this.height);
    }

    protected Line(Parcel in) {
        this.height = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<Line> CREATOR = new Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel source) {
            return new Line(source);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };
}
