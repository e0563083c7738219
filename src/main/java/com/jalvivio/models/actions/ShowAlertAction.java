/*
 * Carries an Alert to show and offers two factories that build a ready show_alert action for error
 * and position alerts. Unlike the sibling actions, it moves the alert through a Parcel with
 * StoreUtil's writeAsJsonToParcel and readAsJsonFromParcel rather than writeParcelable.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Alert;
import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowAlertAction extends Action {

    @JsonProperty
    Alert alert;

    public Alert getAlert() {
        return alert;
    }

    /**
     * Sets screenId and type by hand because the no-argument constructor here sets neither. It
     * passes the same screenId into the Alert it builds.
     */
    public static ShowAlertAction createErrorPopAlert(String title, String errorMsg, String screenId){
        ShowAlertAction alert = new ShowAlertAction();
        alert.screenId = screenId;
        alert.type = "show_alert";
        alert.alert = Alert.createErrorPopAlert(title, errorMsg, screenId);
        return alert;
    }

    public static ShowAlertAction createPositionAlert(String title, String message, String screenId) {
        ShowAlertAction alert = new ShowAlertAction();
        alert.screenId = screenId;
        alert.type = "show_alert";
        alert.alert = Alert.createPositionAlert(title, message, screenId);
        return alert;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        StoreUtil.writeAsJsonToParcel(dest, alert);
    }

    public ShowAlertAction() {
    }

    /**
     * Reads the alert with the matching StoreUtil call right after the superclass fields. It
     * passes Alert.class so the reader knows the target type.
     */
    protected ShowAlertAction(Parcel in) {
        super(in);
        this.alert = StoreUtil.readAsJsonFromParcel(in, Alert.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShowAlertAction> CREATOR = new Parcelable.Creator<ShowAlertAction>() {
        @Override
        public ShowAlertAction createFromParcel(Parcel source) {
            return new ShowAlertAction(source);
        }

        @Override
        public ShowAlertAction[] newArray(int size) {
            return new ShowAlertAction[size];
        }
    };
}
