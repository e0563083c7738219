/*
 * Models a reload request that names a Destination and up to three WidgetSelections for user data,
 * input and unwrapped widgets, all bound from JSON. The no-argument constructor presets the type
 * to reload. The two-argument constructor chains to it before filling in the screen id and
 * destination. The four objects travel through a Parcel after the superclass state, and all four
 * feed into the UI hash code.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Destination;
import com.jalvivio.models.WidgetSelection;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReloadAction extends Action {

    @JsonProperty
    Destination destination;

    @JsonProperty(value = "user_data_selection")
    WidgetSelection userDataSelection;

    @JsonProperty(value = "input_selection")
    WidgetSelection inputSelection;

    @JsonProperty(value = "unwrapped_selection")
    WidgetSelection unwrappedSelection;

    /**
     * Sets the type so that actions built in code, not parsed from JSON, still carry the reload
     * type.
     */
    public ReloadAction() {
        this.type = "reload";
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public WidgetSelection getInputSelection() {
        return inputSelection;
    }

    public WidgetSelection getUserDataSelection() {
        return userDataSelection;
    }

    public WidgetSelection getUnwrappedSelection() {
        return unwrappedSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeParcelable(this.userDataSelection, flags);
        dest.writeParcelable(this.inputSelection, flags);
        dest.writeParcelable(this.unwrappedSelection, flags);
    }

    /**
     * Chains to this() first, so the reload type is set before screenId and destination are
     * assigned. All three selections stay null.
     */
    public ReloadAction(String screenId, Destination destination) {
        this();
        this.screenId = screenId;
        this.destination = destination;
    }

    /**
     * Reads the four objects in the exact order they were written: destination, then the user
     * data, input and unwrapped selections. The three selections share one type, so a misordered
     * read would silently swap them instead of failing.
     */
    protected ReloadAction(Parcel in) {
        super(in);
        this.destination = in.readParcelable(Destination.class.getClassLoader());
        this.userDataSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        this.inputSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        this.unwrappedSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReloadAction> CREATOR = new Parcelable.Creator<ReloadAction>() {
        @Override
        public ReloadAction createFromParcel(Parcel source) {
            return new ReloadAction(source);
        }

        @Override
        public ReloadAction[] newArray(int size) {
            return new ReloadAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), this.destination, this.inputSelection, this.unwrappedSelection,
                this.userDataSelection);
    }

    @Override
    public String toString() {
        return super.toString() +
                " " + destination;
    }
}
