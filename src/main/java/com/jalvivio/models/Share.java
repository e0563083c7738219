/*
 * Models a share payload that arrives as JSON and travels between Android components in a Parcel.
 * Jackson reads the "type" property to pick the class, and because the type info is marked visible
 * it also stores that string in the type field. UrlShare adds a nested UrlData that holds the url.
 * Each class writes its fields to a Parcel in one fixed order, and its protected Parcel
 * constructor reads them back in the same order, with a subclass writing its parent's fields
 * first. getUiHashCode folds those same fields into one int.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * What a share action sends. The "type" property picks the subclass ("url" → UrlShare); an
 * unknown type stays a plain Share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Share.class, visible = true)
@JsonSubTypes({
        // Only "url" maps to a subclass; any other or missing type falls to the defaultImpl, a
        // plain Share with no data.
        @JsonSubTypes.Type(value = Share.UrlShare.class, name = "url")
})
public class Share implements Parcelable, UiHashcodeModel {

    // Filled from JSON even though it also selects the subclass, because visible = true passes the
    // type property through to the object.
    @JsonProperty
    String type;

    public Share() {
    }

    public String getType() {
        return type;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the Parcel constructor reads exactly one string.
        // UrlShare's data follows it in the parcel.
        dest.writeString(this.type);
    }

    protected Share(Parcel in) {
        this.type = in.readString();
    }

    public static final Creator<Share> CREATOR = new Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel source) {
            return new Share(source);
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };

    /**
     * Shares data.url as plain text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UrlShare extends Share {

        @JsonProperty
        UrlData data;

        public UrlShare() {
        }

        public UrlData getData() {
            return data;
        }

        @Override
        public int getUiHashCode() {
            // Starts from Share's hash over type and then mixes in data, so both fields feed the
            // value.
            return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), data);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's field goes first so that UrlShare(Parcel) can call super(in) before it
            // reads data. Swapping the order would misread the parcel.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.data, flags);
        }

        protected UrlShare(Parcel in) {
            super(in);
            // UrlData's class loader lets the Parcel resolve the class name that writeParcelable
            // stored. If null was written, data comes back null.
            this.data = in.readParcelable(UrlData.class.getClassLoader());
        }

        public static final Creator<UrlShare> CREATOR = new Creator<UrlShare>() {
            @Override
            public UrlShare createFromParcel(Parcel source) {
                return new UrlShare(source);
            }

            @Override
            public UrlShare[] newArray(int size) {
                return new UrlShare[size];
            }
        };
    }

    // Holds the url of a UrlShare. It is null when the JSON has none, and it crosses a Parcel as a
    // single string.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UrlData implements Parcelable, UiHashcodeModel {

        @JsonProperty
        String url;

        public UrlData() {
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int getUiHashCode() {
            return UiHashcodeUtil.get(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        protected UrlData(Parcel in) {
            this.url = in.readString();
        }

        public static final Creator<UrlData> CREATOR = new Creator<UrlData>() {
            @Override
            public UrlData createFromParcel(Parcel source) {
                return new UrlData(source);
            }

            @Override
            public UrlData[] newArray(int size) {
                return new UrlData[size];
            }
        };
    }
}
