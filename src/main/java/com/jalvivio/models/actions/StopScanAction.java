/*
 * A widget action with no fields of its own. Its Parcel overrides only delegate to WidgetAction,
 * so the parcelled form matches the parent's. CREATOR makes unparcelling yield this concrete type.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

public class StopScanAction extends WidgetAction {

    public StopScanAction() {
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected StopScanAction(Parcel in) {
        super(in);
    }

    /**
     * Without this creator, a Parcel could not recreate a StopScanAction as its own type.
     */
    public static final Parcelable.Creator<StopScanAction>
            CREATOR = new Parcelable.Creator<StopScanAction>() {
        @Override
        public StopScanAction createFromParcel(Parcel source) {
            return new StopScanAction(source);
        }

        @Override
        public StopScanAction[] newArray(int size) {
            return new StopScanAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
