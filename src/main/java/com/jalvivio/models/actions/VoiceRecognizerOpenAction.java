/*
 * An action pairing a VoiceRecognizer with an ObjectNode of data, both filled by Jackson or a
 * Parcel. The Parcel form puts data first through StoreUtil and then the recognizer, which is the
 * reverse of field order. The Parcel constructor mirrors this, so changing the order on one side
 * alone would misread the parcel.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.VoiceRecognizer;
import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceRecognizerOpenAction extends Action {

    @JsonProperty
    VoiceRecognizer voiceRecognizer;

    @JsonProperty
    ObjectNode data;

    public VoiceRecognizerOpenAction() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // data goes before voiceRecognizer, and the Parcel constructor relies on that order.
        StoreUtil.writeDataToParcel(dest, data);
        dest.writeParcelable(this.voiceRecognizer, flags);
    }

    protected VoiceRecognizerOpenAction(Parcel in) {
        super(in);
        this.data = StoreUtil.readDataFromParcel(in);
        // VoiceRecognizer's class loader lets readParcelable resolve the recorded class, and a
        // null recognizer comes back as null.
        this.voiceRecognizer = in.readParcelable(VoiceRecognizer.class.getClassLoader());
    }

    public static final Parcelable.Creator<VoiceRecognizerOpenAction>
            CREATOR = new Parcelable.Creator<VoiceRecognizerOpenAction>() {
        @Override
        public VoiceRecognizerOpenAction createFromParcel(Parcel source) {
            return new VoiceRecognizerOpenAction(source);
        }

        @Override
        public VoiceRecognizerOpenAction[] newArray(int size) {
            return new VoiceRecognizerOpenAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ObjectNode getData() {
        return data;
    }

    public VoiceRecognizer getVoiceRecognizer() {
        return voiceRecognizer;
    }
}
