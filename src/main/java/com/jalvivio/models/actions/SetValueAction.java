/*
 * Pairs a WidgetSelection with a string value to assign, both bound from JSON and parcelled after
 * the superclass state. Unlike several sibling actions, it defines no getUiHashCode override, so
 * only the inherited behavior applies.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.WidgetSelection;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetValueAction extends Action {

    @JsonProperty(value = "widget_selection")
    WidgetSelection widgetSelection;

    @JsonProperty
    String value;

    public WidgetSelection getWidgetSelection() {
        return widgetSelection;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.widgetSelection, flags);
        dest.writeString(this.value);
    }

    public SetValueAction() {
    }

    /**
     * Reads the selection and then the value, in the order writeToParcel wrote them. A selection
     * written as null comes back as null.
     */
    protected SetValueAction(Parcel in) {
        super(in);
        this.widgetSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SetValueAction> CREATOR = new Parcelable.Creator<SetValueAction>() {
        @Override
        public SetValueAction createFromParcel(Parcel source) {
            return new SetValueAction(source);
        }

        @Override
        public SetValueAction[] newArray(int size) {
            return new SetValueAction[size];
        }
    };
}
