/*
 * An action holding only a data stream id, read from the JSON key "data_stream_id". In the Parcel
 * form, the Action state is followed by the id. readFromParcel, which refills an existing object,
 * and the Parcel constructor, which CREATOR uses, both read in the order writeToParcel writes.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StopDataStreamAction extends Action {

    @JsonProperty("data_stream_id")
    String dataStreamId;

    public StopDataStreamAction() {
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The id is read only after super has consumed the Action fields, because it sits behind
        // them in the parcel.
        this.dataStreamId = in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.dataStreamId);
    }

    /**
     * This must stay in step with readFromParcel, since either path may be used to restore the
     * object.
     */
    protected StopDataStreamAction(Parcel in) {
        super(in);
        this.dataStreamId = in.readString();
    }

    public static final Parcelable.Creator<StopDataStreamAction>
            CREATOR = new Parcelable.Creator<StopDataStreamAction>() {
        @Override
        public StopDataStreamAction createFromParcel(Parcel source) {
            return new StopDataStreamAction(source);
        }

        @Override
        public StopDataStreamAction[] newArray(int size) {
            return new StopDataStreamAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDataStreamId() {
        return dataStreamId;
    }
}
