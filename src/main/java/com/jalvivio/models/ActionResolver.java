/*
 * Holds the resolve endpoint URL, either read from JSON by Jackson or built by defaultResolver,
 * and carries it between components as a Parcelable whose only content is that string.
 */
package com.jalvivio.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.JalvivioApplication;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Endpoint that turns deep links, pushes and scan results into actions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionResolver implements Parcelable {

    @JsonProperty
    String url;

    public ActionResolver() {
    }

    // Used until init names one: {api root}/resolve.
    public static ActionResolver defaultResolver(Context context) {
        ActionResolver resolver = new ActionResolver();
        resolver.url = JalvivioApplication.getApiUri(context) + "/resolve";
        return resolver;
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
        // The parcel holds only url, read back by the Parcel constructor from the same slot; a
        // null url comes back as null.
        dest.writeString(this.url);
    }

    protected ActionResolver(Parcel in) {
        this.url = in.readString();
    }

    /**
     * Lets Android rebuild an ActionResolver from a parcel, such as an Intent extra.
     */
    public static final Creator<ActionResolver> CREATOR = new Creator<ActionResolver>() {
        @Override
        public ActionResolver createFromParcel(Parcel source) {
            return new ActionResolver(source);
        }

        @Override
        public ActionResolver[] newArray(int size) {
            return new ActionResolver[size];
        }
    };
}
