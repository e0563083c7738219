/*
 * An action carrying up to three widget selections, for plain wrap, forced unwrap and forced wrap,
 * set from JSON or from a Parcel. Each selection is written with writeParcelable after the Action
 * state and read back in the same order, so a null selection comes back as null. The two
 * has-methods let callers see which kinds are present without checking each field.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.WidgetSelection;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ToggleWrapAction extends Action {

    @JsonProperty("wrap_selection")
    WidgetSelection wrapSelection;

    @JsonProperty("force_unwrap_selection")
    WidgetSelection forceUnwrapSelection;

    @JsonProperty("force_wrap_selection")
    WidgetSelection forceWrapSelection;

    public ToggleWrapAction() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.wrapSelection, flags);
        dest.writeParcelable(this.forceUnwrapSelection, flags);
        dest.writeParcelable(this.forceWrapSelection, flags);
    }

    protected ToggleWrapAction(Parcel in) {
        super(in);
        // WidgetSelection's class loader lets readParcelable resolve the class recorded in the
        // parcel, and the three reads must follow the write order.
        this.wrapSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        this.forceUnwrapSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        this.forceWrapSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
    }

    public static final Parcelable.Creator<ToggleWrapAction> CREATOR = new Parcelable.Creator<ToggleWrapAction>() {
        @Override
        public ToggleWrapAction createFromParcel(Parcel source) {
            return new ToggleWrapAction(source);
        }

        @Override
        public ToggleWrapAction[] newArray(int size) {
            return new ToggleWrapAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public WidgetSelection getForceUnwrapSelection() {
        return forceUnwrapSelection;
    }

    public WidgetSelection getForceWrapSelection() {
        return forceWrapSelection;
    }

    public WidgetSelection getWrapSelection() {
        return wrapSelection;
    }

    /**
     * This is true if either forced selection is set. With only wrapSelection set, it returns
     * false while hasSelection returns true.
     */
    public boolean hasForceSelection() {
        return forceUnwrapSelection != null || forceWrapSelection != null;
    }

    /**
     * This is true when any of the three selections is non-null, and false when all are null.
     */
    public boolean hasSelection() {
        return wrapSelection != null || forceUnwrapSelection != null || forceWrapSelection != null;
    }
}
