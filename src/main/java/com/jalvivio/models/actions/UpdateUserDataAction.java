/*
 * An action pairing an item id and a string value with an ObjectNode of data. Code can build one
 * with the four-argument constructor, which also sets the inherited screenId and type, or a Parcel
 * can rebuild it. The Parcel form holds the Action state, then itemId, value and data, and data is
 * handled by StoreUtil. The Parcel constructor reads in that same order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserDataAction extends Action {

    String itemId;

    String value;

    ObjectNode data;

    public UpdateUserDataAction() {
    }

    public UpdateUserDataAction(String screenId, String itemId, String value, ObjectNode data) {
        this.screenId = screenId;
        // The type is fixed to "update_user_data" for actions built in code, so they carry the
        // same type string as the other actions.
        this.type = "update_user_data";
        this.itemId = itemId;
        this.value = value;
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(itemId);
        dest.writeString(value);
        // StoreUtil's write and read pair must match, since the ObjectNode has no Parcel format of
        // its own.
        StoreUtil.writeDataToParcel(dest, data);
    }

    protected UpdateUserDataAction(Parcel in) {
        super(in);
        itemId = in.readString();
        value = in.readString();
        data = StoreUtil.readDataFromParcel(in);
    }

    public static final Parcelable.Creator<UpdateUserDataAction> CREATOR = new Parcelable.Creator<UpdateUserDataAction>() {
        @Override
        public UpdateUserDataAction createFromParcel(Parcel source) {
            return new UpdateUserDataAction(source);
        }

        @Override
        public UpdateUserDataAction[] newArray(int size) {
            return new UpdateUserDataAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ObjectNode getData() {
        return data;
    }

    public String getItemId() {
        return itemId;
    }

    public String getValue() {
        return value;
    }
}
