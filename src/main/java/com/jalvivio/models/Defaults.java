/*
 * Screen-wide defaults holder: a container, a navbar, and two StatusBar values for the status bar
 * and the system navbar, filled by Jackson from "container", "navbar", "status_bar" and
 * "system_navbar". writeToParcel writes the four in the order container, navbar, status bar,
 * system navbar. Both the Parcel constructor and readFromParcel read them back in that same order.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Defaults model, represents Screen Defaults
 */
public class Defaults implements Parcelable {

    @JsonProperty
    Container container;

    @JsonProperty
    Navbar navbar;

    @JsonProperty("status_bar")
    StatusBar statusBar;

    /**
     * The system navbar reuses the StatusBar type, so on the Parcel it is written and read like
     * statusBar, with the StatusBar class loader.
     */
    @JsonProperty("system_navbar")
    StatusBar systemNavbar;

    public Defaults() {
    }

    /**
     * Refills an existing instance from a Parcel produced by writeToParcel, using the same
     * four-field order as the Parcel constructor; the two readers and the writer must change
     * together.
     */
    public void readFromParcel(Parcel in) {
        this.container = in.readParcelable(Container.class.getClassLoader());
        this.navbar = in.readParcelable(Navbar.class.getClassLoader());
        this.statusBar = in.readParcelable(StatusBar.class.getClassLoader());
        this.systemNavbar = in.readParcelable(StatusBar.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.container, flags);
        dest.writeParcelable(this.navbar, flags);
        dest.writeParcelable(this.statusBar, flags);
        dest.writeParcelable(this.systemNavbar, flags);
    }

    protected Defaults(Parcel in) {
        this.container = in.readParcelable(Container.class.getClassLoader());
        this.navbar = in.readParcelable(Navbar.class.getClassLoader());
        this.statusBar = in.readParcelable(StatusBar.class.getClassLoader());
        this.systemNavbar = in.readParcelable(StatusBar.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild Defaults from a Parcel.
     */
    public static final Parcelable.Creator<Defaults> CREATOR = new Parcelable.Creator<Defaults>() {
        public Defaults createFromParcel(Parcel source) {
            return new Defaults(source);
        }

        public Defaults[] newArray(int size) {
            return new Defaults[size];
        }
    };

    //Getter
    public Container getContainer() {
        return container;
    }

    //Getter
    public Navbar getNavbar() {
        return navbar;
    }

    //Getter
    public StatusBar getStatusBar() {
        return statusBar;
    }

    //Getter
    public StatusBar getSystemNavbar() {
        return systemNavbar;
    }

}
