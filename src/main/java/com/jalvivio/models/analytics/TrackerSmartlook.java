/*
 * Carries a named tracking event with an event type and string parameters, mapped from JSON by
 * Jackson and passed through Android Parcels. Both writeToParcel and the Parcel constructor chain
 * to the Tracker superclass, so the superclass data come before this class's fields in the stream.
 * The params map is written as a count followed by key/value string pairs.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackerSmartlook extends Tracker {

    public static final String EVENT_TYPE_NAV_ENTER = "navigation_enter";

    public static final String EVENT_TYPE_NAV_EXIT = "navigation_exit";

    public static final String EVENT_TYPE_CUSTOM = "custom";

    @JsonProperty("event_type")
    String eventType;

    @JsonProperty(value = "name")
    String name;

    @JsonProperty
    Map<String, String> params = new HashMap<>();

    public TrackerSmartlook() {
        super();
    }

    /**
     * Reads the same fields in the same order as the Parcel constructor, but without the
     * superclass part. For params {"a":"1"} the stream holds eventType, name, 1, "a", "1".
     */
    public void readFromParcel(Parcel in) {
        eventType = in.readString();
        name = in.readString();
        int size = in.readInt();
        params = new HashMap<String, String>(size);
        for (int sli = 0; sli < size; sli++) {
            String key = in.readString();
            String value = in.readString();
            params.put(key, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first so TrackerSmartlook(Parcel) can pass the stream to
        // super(in) before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(eventType);
        dest.writeString(name);
        dest.writeInt(params.size());
        // HashMap iteration order is unspecified, but the reader puts the entries back into a map,
        // so their order in the Parcel does not matter.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected TrackerSmartlook(Parcel in) {
        // Lets Tracker consume its own fields first, leaving the stream positioned at eventType.
        super(in);
        eventType = in.readString();
        name = in.readString();
        int size = in.readInt();
        params = new HashMap<String, String>(size);
        for (int sli = 0; sli < size; sli++) {
            String key = in.readString();
            String value = in.readString();
            params.put(key, value);
        }
    }

    public static final Creator<TrackerSmartlook> CREATOR = new Creator<TrackerSmartlook>() {
        @Override
        public TrackerSmartlook createFromParcel(Parcel in) {
            return new TrackerSmartlook(in);
        }

        @Override
        public TrackerSmartlook[] newArray(int size) {
            return new TrackerSmartlook[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEventType() {
        return eventType;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
