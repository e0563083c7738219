/*
 * Holds one ChromeCustomTabs configuration, from the JSON key custom_tabs or passed straight to a
 * constructor. It is parcelled after the superclass fields and read back in that order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.ChromeCustomTabs;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenChromeCustomTabsAction extends Action {


    /**
     * Filled from the JSON key custom_tabs and null when that key is absent.
     */
    @JsonProperty("custom_tabs")
    ChromeCustomTabs customTabs;


    public ChromeCustomTabs getCustomTabs() {
        return customTabs;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.customTabs, flags);
    }


    public OpenChromeCustomTabsAction() {
    }


    /**
     * Builds the action in code without JSON; inherited fields keep whatever the superclass no-arg
     * constructor gives them.
     */
    public OpenChromeCustomTabsAction(ChromeCustomTabs customTabs) {
        this.customTabs = customTabs;
    }


    protected OpenChromeCustomTabsAction(Parcel in) {
        super(in);
        // Mirrors writeToParcel by reading right after the superclass fields; the class loader
        // resolves the stored class, and a null value comes back null.
        this.customTabs = in.readParcelable(ChromeCustomTabs.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<OpenChromeCustomTabsAction> CREATOR = new Parcelable.Creator<OpenChromeCustomTabsAction>() {

        @Override
        public OpenChromeCustomTabsAction createFromParcel(Parcel source) {
            return new OpenChromeCustomTabsAction(source);
        }

        @Override
        public OpenChromeCustomTabsAction[] newArray(int size) {
            return new OpenChromeCustomTabsAction[size];
        }
    };
}
