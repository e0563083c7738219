/*
 * Holds input validation settings read from JSON: an optional maximum length, a list of rules and
 * a skip_wrapped flag. It is a Parcelable, and writeToParcel and the Parcel constructor go through
 * the three fields in the same order, so a change to one must be mirrored in the other.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Validation implements Parcelable {

    @JsonProperty(value = "max_length")
    Integer maxLength;

    /**
     * Starts as an empty list, so hasRules is false when the JSON has no rules key.
     */
    @JsonProperty
    List<Rule> rules = new ArrayList<>();

    @JsonProperty(value = "skip_wrapped", defaultValue = "false")
    boolean skipWrapped;

    public Validation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used so a null maxLength survives the round trip; the constructor reads it
        // back with readValue and casts it to Integer.
        dest.writeValue(this.maxLength);
        dest.writeTypedList(this.rules);
        // Stored as one byte, and any non-zero byte reads back as true.
        dest.writeByte(this.skipWrapped ? (byte) 1 : (byte) 0);
    }

    protected Validation(Parcel in) {
        this.maxLength = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rules = in.createTypedArrayList(Rule.CREATOR);
        this.skipWrapped = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Validation> CREATOR = new Parcelable.Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel source) {
            return new Validation(source);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };

    public Integer getMaxLength() {
        return maxLength;
    }

    public List<Rule> getRules() {
        return rules;
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean hasRules() {
        return rules != null && rules.size() > 0;
    }

    public boolean isSkipWrapped() {
        return skipWrapped;
    }

}
