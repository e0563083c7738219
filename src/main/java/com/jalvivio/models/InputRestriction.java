/*
 * Holds optional numeric limits for an input field and the message to show when each one fails. A
 * limit left null by JSON or by the parcel counts as satisfied by the matching check method. The
 * values cross a Parcel through writeValue and readValue, so nulls survive the trip.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InputRestriction implements Parcelable {

    @JsonProperty("min_value") Float minValue;
    @JsonProperty("max_value") Float maxValue;
    @JsonProperty Integer multiple;

    @JsonProperty("min_error_message") String minErrorMessage;
    @JsonProperty("max_error_message") String maxErrorMessage;
    @JsonProperty("multiple_error_message") String multipleErrorMessage;

    @Override public int describeContents () {
        return 0;
    }

    /**
     * writeValue keeps a boxed null, which writeFloat or writeInt could not do, so an absent limit
     * stays absent after unparceling; the order here must match the Parcel constructor.
     */
    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue (this.minValue);
        dest.writeValue (this.maxValue);
        dest.writeValue (this.multiple);
        dest.writeString (this.minErrorMessage);
        dest.writeString (this.maxErrorMessage);
        dest.writeString (this.multipleErrorMessage);
    }

    protected InputRestriction (Parcel in) {
        this.minValue = (Float) in.readValue (Float.class.getClassLoader ());
        this.maxValue = (Float) in.readValue (Float.class.getClassLoader ());
        this.multiple = (Integer) in.readValue (Integer.class.getClassLoader ());
        this.minErrorMessage = in.readString ();
        this.maxErrorMessage = in.readString ();
        this.multipleErrorMessage = in.readString ();
    }

    public static final Creator<InputRestriction> CREATOR = new Creator<InputRestriction> () {
        @Override public InputRestriction createFromParcel (Parcel source) {
            return new InputRestriction (source);
        }

        @Override public InputRestriction[] newArray (int size) {
            return new InputRestriction[size];
        }
    };

    public InputRestriction () {
    }

    public boolean checkMaxValue (float value) {
        if (this.maxValue == null) {
            return true;
        }
        // Inclusive bound: with maxValue 10, the value 10 passes and 10.5 fails.
        return value <= this.maxValue;
    }

    public boolean checkMinValue (float value) {
        if (this.minValue == null) {
            return true;
        }
        // Inclusive as well: with minValue 2, the value 2 is accepted and 1.9 is rejected.
        return value >= this.minValue;
    }

    public boolean checkMultiple (int value) {
        if (this.multiple == null) {
            return true;
        }
        // Uses Java's remainder, so with multiple 3 the values 6 and -6 pass while 7 fails (7 % 3
        // is 1). A multiple of 0 makes the remainder throw ArithmeticException.
        return value % this.multiple == 0;
    }

    public String getMaxErrorMessage () {
        return this.maxErrorMessage;
    }

    public Float getMaxValue () {
        return this.maxValue;
    }

    public String getMinErrorMessage () {
        return this.minErrorMessage;
    }

    public Float getMinValue () {
        return this.minValue;
    }

    public Integer getMultiple () {
        return this.multiple;
    }

    public String getMultipleErrorMessage () {
        return this.multipleErrorMessage;
    }
}
