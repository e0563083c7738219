/*
 * A widget action with no fields of its own. Its Parcel overrides only delegate to WidgetAction,
 * so its parcelled form is exactly the parent's. CREATOR lets a Parcel rebuild this concrete type
 * rather than the parent.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

public class StartScanAction extends WidgetAction {

    public StartScanAction() {
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected StartScanAction(Parcel in) {
        super(in);
    }

    /**
     * This is needed so that unparcelling yields a StartScanAction and not a plain WidgetAction.
     */
    public static final Parcelable.Creator<StartScanAction>
            CREATOR = new Parcelable.Creator<StartScanAction>() {
        @Override
        public StartScanAction createFromParcel(Parcel source) {
            return new StartScanAction(source);
        }

        @Override
        public StartScanAction[] newArray(int size) {
            return new StartScanAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
