package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Destination;
import com.jalvivio.models.WidgetSelection;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * "call": posts the selected user data to the destination and applies the reply to the current
 * screen (rebuilt when "complex", else updates, shared data and on_load).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CallAction extends ApiAction {

    public CallAction() {
    }

    // A plain call of the destination, without user data.
    public CallAction(Destination destination) {
        this.type = TYPE_CALL;
        this.destination = destination;
    }

    protected CallAction(Parcel in) {
        super(in);
    }

    // Reads back what ApiAction.writeToParcel writes, in its order.
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        destination = in.readParcelable(Destination.class.getClassLoader());
        userDataSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        inputSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        invalidWidgetsSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
        unwrappedSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CallAction> CREATOR = new Parcelable.Creator<CallAction>() {
        @Override
        public CallAction createFromParcel(Parcel source) {
            return new CallAction(source);
        }

        @Override
        public CallAction[] newArray(int size) {
            return new CallAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), destination, userDataSelection, inputSelection,
                invalidWidgetsSelection, unwrappedSelection);
    }
}
