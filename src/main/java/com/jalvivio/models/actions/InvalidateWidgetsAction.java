/*
 * Describes which widgets to invalidate through a WidgetSelection and an optional Exclude rule.
 * isIncluded tests a stack entry against that rule. Both objects go through a Parcel after the
 * superclass fields, selection first and exclude second.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Exclude;
import com.jalvivio.models.StackEntry;
import com.jalvivio.models.WidgetSelection;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class InvalidateWidgetsAction extends Action {

    /**
     * Filled from the JSON key invalid_widgets_selection.
     */
    @JsonProperty(value = "invalid_widgets_selection")
    WidgetSelection invalidWidgetsSelection;
    @JsonProperty
    Exclude exclude;


    public WidgetSelection getInvalidWidgetsSelection() {
        return invalidWidgetsSelection;
    }


    public Exclude getExclude() {
        return exclude;
    }


    @JsonIgnore
    public boolean isIncluded(StackEntry stackEntry) {
        return exclude == null || !exclude.isExcluded(stackEntry);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.invalidWidgetsSelection, flags);
        // Exclude is written after the selection; the Parcel constructor reads in the same order.
        dest.writeParcelable(this.exclude, flags);
    }


    public InvalidateWidgetsAction() {
    }


    protected InvalidateWidgetsAction(Parcel in) {
        super(in);
        this.invalidWidgetsSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        // Each read uses its own class's loader to resolve the stored class, and a field written
        // as null comes back null.
        this.exclude = in.readParcelable(Exclude.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<InvalidateWidgetsAction> CREATOR = new Parcelable.Creator<InvalidateWidgetsAction>() {

        @Override
        public InvalidateWidgetsAction createFromParcel(Parcel source) {
            return new InvalidateWidgetsAction(source);
        }

        @Override
        public InvalidateWidgetsAction[] newArray(int size) {
            return new InvalidateWidgetsAction[size];
        }
    };
}
