/*
 * A call action that names a data stream by id, says whether it auto-cancels, and lists the
 * actions to run on error. Jackson fills it from JSON, and absent keys keep the field
 * initializers: true and an empty list. In the Parcel form, the CallAction state comes first, then
 * the id, the flag as one byte and the typed error-action list. readFromParcel refills an existing
 * object and the Parcel constructor builds a new one. Both must read in the order writeToParcel
 * writes.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartDataStreamAction extends CallAction{

    @JsonProperty("data_stream_id")
    String dataStreamId;

    /**
     * The field initializer is what keeps true when the key is absent, because Jackson treats
     * defaultValue as metadata only.
     */
    @JsonProperty(value = "auto_cancel", defaultValue = "true")
    boolean autoCancel = true;

    @JsonProperty(value = "on_error_actions", defaultValue = "[]")
    List<Action> onErrorActions = new ArrayList<>();

    public StartDataStreamAction() {
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.dataStreamId = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        this.autoCancel = in.readByte() != 0;
        // Each element is rebuilt through Action.CREATOR, so that creator decides what type each
        // element comes back as.
        this.onErrorActions = in.createTypedArrayList(Action.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.dataStreamId);
        dest.writeByte(this.autoCancel ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.onErrorActions);
    }

    /**
     * This repeats readFromParcel step for step, and the two must stay identical.
     */
    protected StartDataStreamAction(Parcel in) {
        super(in);
        this.dataStreamId = in.readString();
        this.autoCancel = in.readByte() != 0;
        this.onErrorActions = in.createTypedArrayList(Action.CREATOR);
    }

    public static final Parcelable.Creator<StartDataStreamAction> CREATOR = new Parcelable.Creator<StartDataStreamAction>() {
        @Override
        public StartDataStreamAction createFromParcel(Parcel source) {
            return new StartDataStreamAction(source);
        }

        @Override
        public StartDataStreamAction[] newArray(int size) {
            return new StartDataStreamAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDataStreamId() {
        return dataStreamId;
    }

    public List<Action> getOnErrorActions() {
        return onErrorActions;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }
}
