/*
 * Groups a list of Event objects and answers lookups by event type string. The list starts empty,
 * so a lookup on an instance with no events returns null or false instead of failing. The list is
 * parceled as a typed list and rebuilt through Event.CREATOR.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Behavior implements Parcelable, UiHashcodeModel {

    public static final String TAG = "Behavior";
    public static final Creator<Behavior> CREATOR = new Creator<Behavior>() {
        @Override
        public Behavior createFromParcel(Parcel source) {
            return new Behavior(source);
        }

        @Override
        public Behavior[] newArray(int size) {
            return new Behavior[size];
        }
    };
    private List<Event> events = new ArrayList<>();

    public Behavior() {
    }

    /**
     * Scans the events in list order and returns the first one whose type equals the argument.
     * When types repeat, the later events are never returned. A null argument, or no match, gives
     * null.
     */
    public Event getEvent(String type) {
        for (Event event : events) {
            if (event.getType().equals(type)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Uses the same matching rule as getEvent but only reports whether a match exists.
     */
    public boolean hasEvent(String type) {
        for (Event event : events) {
            if (event.getType().equals(type)) {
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
        dest.writeTypedList(this.events);
    }

    protected Behavior(Parcel in) {
        this.events = in.createTypedArrayList(Event.CREATOR);
    }

    public List<Event> getEvents() {
        return events;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(events);
    }
}
