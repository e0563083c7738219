/*
 * Carries one scanned barcode as a code type string and its value. Jackson or the setters fill it,
 * and it passes between components as a Parcelable.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BarcodeResult implements Parcelable {

    public static final Parcelable.Creator<BarcodeResult> CREATOR = new Parcelable.Creator<BarcodeResult>() {
        @Override
        public BarcodeResult createFromParcel(Parcel source) {
            return new BarcodeResult(source);
        }

        @Override
        public BarcodeResult[] newArray(int size) {
            return new BarcodeResult[size];
        }
    };

    @JsonProperty("code_type")
    String codeType;

    @JsonProperty
    String value;

    public BarcodeResult() {
    }

    public String getCodeType() {
        return codeType;
    }

    public String getValue() {
        return value;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codeType);
        dest.writeString(this.value);
    }

    protected BarcodeResult(Parcel in) {
        this.codeType = in.readString();
        this.value = in.readString();
    }
}
