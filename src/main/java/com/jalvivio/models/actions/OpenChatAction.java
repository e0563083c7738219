/*
 * Holds one Chat from the JSON key chat and carries it through a Parcel after the superclass
 * fields. The Parcel constructor reads it back at the same position.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Chat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenChatAction extends Action {

    @JsonProperty
    Chat chat;


    public Chat getChat() {
        return chat;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the class with the object, and a null chat is written as null and
        // read back as null.
        dest.writeParcelable(this.chat, flags);
    }


    public OpenChatAction() {
    }


    protected OpenChatAction(Parcel in) {
        super(in);
        // Read after the superclass fields, matching the write order; Chat's class loader resolves
        // the stored class.
        this.chat = in.readParcelable(Chat.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<OpenChatAction> CREATOR = new Parcelable.Creator<OpenChatAction>() {

        @Override
        public OpenChatAction createFromParcel(Parcel source) {
            return new OpenChatAction(source);
        }

        @Override
        public OpenChatAction[] newArray(int size) {
            return new OpenChatAction[size];
        }
    };
}
