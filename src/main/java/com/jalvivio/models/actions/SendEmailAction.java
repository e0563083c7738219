/*
 * Holds the address, subject and opening message for composing an email, all bound from JSON. They
 * are parcelled after the superclass state in the order email, subject, initial message, and
 * restored in that same order. All three take part in the UI hash code.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendEmailAction extends Action {

    @JsonProperty
    String email;

    @JsonProperty
    String subject;

    @JsonProperty(value = "initial_msg")
    String initialMsg;

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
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
        dest.writeString(this.email);
        dest.writeString(this.subject);
        dest.writeString(this.initialMsg);
    }

    public SendEmailAction() {
    }

    /**
     * Must read the three strings in the order they were written. Because all three are strings, a
     * wrong order would not fail but would mix up the address, subject and message.
     */
    protected SendEmailAction(Parcel in) {
        super(in);
        this.email = in.readString();
        this.subject = in.readString();
        this.initialMsg = in.readString();
    }

    public static final Parcelable.Creator<SendEmailAction> CREATOR = new Parcelable.Creator<SendEmailAction>() {
        @Override
        public SendEmailAction createFromParcel(Parcel source) {
            return new SendEmailAction(source);
        }

        @Override
        public SendEmailAction[] newArray(int size) {
            return new SendEmailAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        // Adds all three strings to the inherited hash, so a value in any of them is covered by
        // the UI hash code.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), this.email, this.initialMsg, this.subject);
    }
}
