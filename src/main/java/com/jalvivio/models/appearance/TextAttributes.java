/*
 * Carries two text style keywords read from JSON. Both start at "none" from their field
 * initialisers, so a property the JSON leaves out keeps that value. The Parcel form writes
 * decoration and then transform as strings, and the Parcel constructor reads them in that order.
 */
package com.jalvivio.models.appearance;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * CSS-like text attributes: decoration ("line-through") and transform ("uppercase",
 * "lowercase"); both are "none" when the JSON leaves them out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextAttributes implements Parcelable, UiHashcodeModel {

    /**
     * The initialiser, not defaultValue, is what stays when the property is absent, because
     * Jackson treats defaultValue only as metadata. An explicit JSON null still overwrites it with
     * null.
     */
    @JsonProperty(defaultValue = "none")
    String decoration = "none";

    @JsonProperty(defaultValue = "none")
    String transform = "none";

    public TextAttributes() {
    }

    public String getDecoration() {
        return decoration;
    }

    public String getTransform() {
        return transform;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(decoration, transform);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.decoration);
        dest.writeString(this.transform);
    }

    protected TextAttributes(Parcel in) {
        // Values come back exactly as written, so a null stored here stays null rather than
        // turning into "none".
        this.decoration = in.readString();
        this.transform = in.readString();
    }

    public static final Creator<TextAttributes> CREATOR = new Creator<TextAttributes>() {
        @Override
        public TextAttributes createFromParcel(Parcel source) {
            return new TextAttributes(source);
        }

        @Override
        public TextAttributes[] newArray(int size) {
            return new TextAttributes[size];
        }
    };
}
