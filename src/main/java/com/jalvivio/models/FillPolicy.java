/*
 * Fill-policy settings with one string for the horizontal axis and one for the vertical, filled by
 * Jackson from a "fill_policy" block. FILL_COLLECTION and FILL_REST_COLLECTION name two fill
 * values. The Parcel carries horizontal then vertical, and both the writer and the Parcel
 * constructor follow that order. getUiHashCode combines both axes.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Model for parsing "fill_policy" section from widgets model
 */
public class FillPolicy implements UiHashcodeModel, Parcelable {

    public static final String FILL_COLLECTION = "fill_collection";
    public static final String FILL_REST_COLLECTION = "fill_rest_collection";

    public FillPolicy() {
    }

    @JsonProperty
    String horizontal;

    @JsonProperty
    String vertical;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes horizontal before vertical; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.horizontal);
        dest.writeString(this.vertical);
    }

    protected FillPolicy(Parcel in) {
        this.horizontal = in.readString();
        this.vertical = in.readString();
    }

    public static final Parcelable.Creator<FillPolicy> CREATOR = new Parcelable.Creator<FillPolicy>() {
        public FillPolicy createFromParcel(Parcel source) {
            return new FillPolicy(source);
        }

        public FillPolicy[] newArray(int size) {
            return new FillPolicy[size];
        }
    };

    //Getter
    public String getHorizontal() {
        return horizontal;
    }

    /**
     * Both axes feed the hash, so two policies with equal axis values produce equal codes.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(horizontal, vertical);
    }

    //Getter
    public String getVertical() {
        return vertical;
    }

}
