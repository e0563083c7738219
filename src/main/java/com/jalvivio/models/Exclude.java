/*
 * Stack exclusion rule that matches a StackEntry either by screen id or by shared tags. The two
 * lists come from "screen_ids" and "tags", and either may be null. It is carried as a Parcel in
 * the order screen ids, then tags.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.Util;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Exclude model, used for parsing Screen Stack metadata
 */
public class Exclude implements Parcelable {

    @JsonProperty("screen_ids")
    List<String> screenIds;

    @JsonProperty("tags")
    List<String> tags;

    public Exclude() {
    }

    /**
     * A null entry is never excluded. The screen-id check runs first, and the tag check via
     * Util.existsIntersection runs only if the id is not listed. When both lists are null the
     * result is false.
     */
    public boolean isExcluded(StackEntry entry) {

        if (entry != null) {
            if (screenIds != null && screenIds.contains(entry.screenId)) {
                return true;
            } else if (tags != null && Util.existsIntersection(tags, entry.tags)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes screenIds before tags, matching the Parcel constructor; a null list is written as
        // null and comes back null from createStringArrayList.
        dest.writeStringList(this.screenIds);
        dest.writeStringList(this.tags);
    }

    protected Exclude(Parcel in) {
        this.screenIds = in.createStringArrayList();
        this.tags = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Exclude> CREATOR = new Parcelable.Creator<Exclude>() {
        public Exclude createFromParcel(Parcel source) {
            return new Exclude(source);
        }

        public Exclude[] newArray(int size) {
            return new Exclude[size];
        }
    };

    //Getter
    public List<String> getScreenIds() {
        return screenIds;
    }

    public List<String> getTags() {
        return tags;
    }

}
