/*
 * Widget action that carries a Float amount, which defaults to 1.0. The amount is parcelled after
 * the superclass data and added to the UI hash, so changing only the amount changes the hash
 * inputs.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IncrementAction extends WidgetAction {


    /**
     * Jackson does not apply defaultValue when reading, so the real default comes from the
     * initializer block below.
     */
    @JsonProperty(defaultValue = "1.0")
    Float value;


    public Float getValue() {
        return value;
    }


    {
        // Runs before any constructor body, so both the no-arg constructor and JSON without a
        // value key leave 1.0 here. An explicit JSON null still replaces it with null.
        value = 1.0F;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue stores a type tag with the number, so a null value survives the round trip as
        // null.
        dest.writeValue(this.value);
    }


    public IncrementAction() {
    }


    protected IncrementAction(Parcel in) {
        super(in);
        this.value = (Float) in.readValue(Float.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<IncrementAction> CREATOR = new Parcelable.Creator<IncrementAction>() {

        @Override
        public IncrementAction createFromParcel(Parcel source) {
            return new IncrementAction(source);
        }

        @Override
        public IncrementAction[] newArray(int size) {
            return new IncrementAction[size];
        }
    };


    @Override
    public int getUiHashCode() {
        // Builds on the superclass hash and adds value, so an increment of 2.0 and one of 1.0 feed
        // different inputs.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), value);
    }
}
