/*
 * An action describing a validation: which widgets to check, whether to scroll to an invalid one,
 * and a Behavior. It is filled by Jackson or a Parcel. The Parcel form holds the Action state,
 * then the selection, the scroll flag and the behavior, and the constructor reads in that order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Behavior;
import com.jalvivio.models.WidgetSelection;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateAction extends Action {

    @JsonProperty("validation_selection")
    WidgetSelection validationSelection;

    /**
     * This is a boxed Boolean that defaults to false, but an explicit JSON null leaves it null, so
     * callers unboxing it must allow for that.
     */
    @JsonProperty("scroll_to_invalid")
    Boolean scrollToInvalid = false;

    @JsonProperty
    Behavior behavior;

    public ValidateAction() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.validationSelection, flags);
        // writeValue records a type tag with the value, so a null Boolean survives the round trip,
        // and readValue below returns it to be cast back.
        dest.writeValue(this.scrollToInvalid);
        dest.writeParcelable(this.behavior, flags);
    }

    protected ValidateAction(Parcel in) {
        super(in);
        this.validationSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        this.scrollToInvalid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.behavior = in.readParcelable(Behavior.class.getClassLoader());
    }

    public static final Parcelable.Creator<ValidateAction>
            CREATOR = new Parcelable.Creator<ValidateAction>() {
        @Override
        public ValidateAction createFromParcel(Parcel source) {
            return new ValidateAction(source);
        }

        @Override
        public ValidateAction[] newArray(int size) {
            return new ValidateAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public WidgetSelection getValidationSelection() {
        return validationSelection;
    }

    /**
     * This returns the boxed value, which may be null.
     */
    public Boolean isScrollToInvalid() {
        return scrollToInvalid;
    }
}
