/*
 * Holds a title, a url string and a navbar Color for a ChromeCustomTabs screen, read from JSON
 * with unknown keys ignored. It is parceled as title, url, navbarColor, the same order the Parcel
 * constructor reads.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Color;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChromeCustomTabs implements Parcelable {

    public static final Creator<ChromeCustomTabs> CREATOR = new Creator<ChromeCustomTabs>() {
        @Override
        public ChromeCustomTabs createFromParcel(Parcel source) {
            return new ChromeCustomTabs(source);
        }

        @Override
        public ChromeCustomTabs[] newArray(int size) {
            return new ChromeCustomTabs[size];
        }
    };

    @JsonProperty
    String title;
    @JsonProperty
    String url;
    @JsonProperty(value = "navbar_color")
    Color navbarColor;

    public ChromeCustomTabs() {
    }

    public Color getNavbarColor() {
        return navbarColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeParcelable(this.navbarColor, flags);
    }

    /**
     * The Color is read with its own class loader so the nested Parcelable can be rebuilt. A null
     * navbarColor written by writeParcelable comes back as null.
     */
    protected ChromeCustomTabs(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.navbarColor = in.readParcelable(Color.class.getClassLoader());
    }
}
