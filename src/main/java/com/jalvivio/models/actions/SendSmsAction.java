/*
 * Holds a phone number and an opening message for an SMS, both bound from JSON. They are parcelled
 * after the superclass state and included in the UI hash code.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendSmsAction extends Action {

    @JsonProperty(value = "phone_number")
    String phoneNumber;

    @JsonProperty(value = "initial_msg")
    String initialMsg;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getInitialMsg() {
        return initialMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.initialMsg);
    }

    public SendSmsAction() {
    }

    /**
     * Reads phoneNumber before initialMsg, matching writeToParcel. Both are strings, so reversing
     * the order would silently swap them rather than fail.
     */
    protected SendSmsAction(Parcel in) {
        super(in);
        this.phoneNumber = in.readString();
        this.initialMsg = in.readString();
    }

    public static final Parcelable.Creator<SendSmsAction> CREATOR = new Parcelable.Creator<SendSmsAction>() {
        @Override
        public SendSmsAction createFromParcel(Parcel source) {
            return new SendSmsAction(source);
        }

        @Override
        public SendSmsAction[] newArray(int size) {
            return new SendSmsAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        // Both strings join the inherited hash, so each one is part of what the UI hash code
        // covers.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), this.initialMsg, this.phoneNumber);
    }
}
