/*
 * Carries the outcome of an NFC read, either a value or an Error with a code and a message, across
 * a Parcel. The setters return this, so a result can be built in one chained expression.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NfcResult implements Parcelable {

    @JsonProperty Error error;
    @JsonProperty String value;

    /**
     * Refills an existing instance in writeToParcel's order, value then error, just as the Parcel
     * constructor does.
     */
    public void readFromParcel (Parcel in) {
        this.value = in.readString ();
        this.error = in.readParcelable (Error.class.getClassLoader ());
    }

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeString (this.value);
        dest.writeParcelable (this.error, flags);
    }

    protected NfcResult (Parcel in) {
        this.value = in.readString ();
        this.error = in.readParcelable (Error.class.getClassLoader ());
    }

    public static final Creator<NfcResult> CREATOR = new Creator<NfcResult> () {
        @Override public NfcResult createFromParcel (Parcel source) {
            return new NfcResult (source);
        }

        @Override public NfcResult[] newArray (int size) {
            return new NfcResult[size];
        }
    };

    public NfcResult () {
    }

    @Override public int describeContents () {
        return 0;
    }

    /**
     * Returns this so calls can chain, as in new NfcResult().setError(e).setValue(v).
     */
    public NfcResult setError (Error error) {
        this.error = error;
        return this;
    }

    public NfcResult setValue (String value) {
        this.value = value;
        return this;
    }

    /**
     * Nested error with a code, two of which are given as constants, and an optional message;
     * unlike its outer class it has no no-argument constructor.
     */
    public static class Error implements Parcelable {
        public static final String CODE_HW_ERROR = "HW_ERROR";
        public static final String CODE_DISABLED_BY_USER = "DISABLED_BY_USER";

        @JsonProperty String code;
        @JsonProperty String message;

        public Error (String code) {
            this.code = code;
        }

        /**
         * Reads code then message, in the order writeToParcel writes them.
         */
        public void readFromParcel (Parcel in) {
            this.code = in.readString ();
            this.message = in.readString ();
        }

        @Override public void writeToParcel (Parcel dest, int flags) {
            dest.writeString (this.code);
            dest.writeString (this.message);
        }

        protected Error (Parcel in) {
            this.code = in.readString ();
            this.message = in.readString ();
        }

        public static final Creator<Error> CREATOR = new Creator<Error> () {
            @Override public Error createFromParcel (Parcel source) {
                return new Error (source);
            }

            @Override public Error[] newArray (int size) {
                return new Error[size];
            }
        };

        /**
         * Returns this so a message can be attached right after construction, as in new
         * Error(CODE_HW_ERROR).setMessage(text).
         */
        public Error setMessage (String message) {
            this.message = message;
            return this;
        }

        @Override public int describeContents () {
            return 0;
        }
    }
}
