/*
 * Holds a tracker event with an event_type, an optional Double value_to_sum and named parameters
 * whose values stay as text next to a value_type label. It keeps the Tracker parcel layout and
 * appends its own fields after it. Each Param parcels itself as three strings.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackerFacebook extends Tracker {

    /**
     * These are the same four names TrackerFirebase uses to pick its Param subclasses. Here Param
     * keeps value_type as a plain string, so no subclass is chosen.
     */
    public static final String STRING = "string";
    public static final String INTEGER = "integer";
    public static final String DOUBLE = "double";
    public static final String ARRAY = "array";

    /**
     * Event Type
     */
    @JsonProperty("event_type")
    String eventType;

    /**
     * Value to Sum
     */
    @JsonProperty("value_to_sum")
    Double valueToSum;

    /**
     * Event Params
     */
    @JsonProperty
    List<Param> params = new ArrayList<Param>();

    /**
     * Jackson builds through this constructor, so params is an empty list, not null, when the JSON
     * has no params key.
     */
    public TrackerFacebook() {
        super();
    }

    public String getEventType() {
        return eventType;
    }

    public List<Param> getParams() {
        return params;
    }

    public Double getValueToSum() {
        return valueToSum;
    }

    /**
     * One event parameter. Its value stays a String whatever value_type says; nothing in this
     * class converts it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Param implements Parcelable {
        /**
         * Name
         */
        @JsonProperty
        String name;

        /**
         * Value
         */
        @JsonProperty
        String value;

        /**
         * Value Type
         */
        @JsonProperty(value = "value_type")
        String valueType;

        public Param() {
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getValueType() {
            return valueType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name, value, valueType in this order, matching the Parcel constructor.
            dest.writeString(this.name);
            dest.writeString(this.value);
            dest.writeString(this.valueType);
        }

        protected Param(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
            this.valueType = in.readString();
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel source) {
                return new Param(source);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventType);
        // writeValue keeps a null valueToSum distinct from zero when it is read back.
        dest.writeValue(this.valueToSum);
        // No class names are written, since every element is the final Param type; the reader
        // rebuilds the list with Param.CREATOR.
        dest.writeTypedList(this.params);
    }

    protected TrackerFacebook(Parcel in) {
        // Tracker's type and dispatchNow come first, because super.writeToParcel wrote them first.
        super(in);
        this.eventType = in.readString();
        this.valueToSum = (Double) in.readValue(Double.class.getClassLoader());
        this.params = in.createTypedArrayList(Param.CREATOR);
    }

    public static final Creator<TrackerFacebook> CREATOR = new Creator<TrackerFacebook>() {
        @Override
        public TrackerFacebook createFromParcel(Parcel source) {
            return new TrackerFacebook(source);
        }

        @Override
        public TrackerFacebook[] newArray(int size) {
            return new TrackerFacebook[size];
        }
    };
}
