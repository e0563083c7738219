/*
 * An action that holds two string lists, item ids and tags, filled by Jackson from JSON or rebuilt
 * from a Parcel. Unknown JSON keys are ignored. writeToParcel writes the Action state, then
 * itemIds, then tags, and the Parcel constructor reads them back in that order, so both must
 * change together.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowFlashMessagesAction extends Action {

    @JsonProperty("item_ids")
    List<String> itemIds;

    @JsonProperty
    List<String> tags;

    public ShowFlashMessagesAction() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.itemIds);
        dest.writeStringList(this.tags);
    }

    protected ShowFlashMessagesAction(Parcel in) {
        super(in);
        // A list written as null comes back as null, not as an empty list, so the getters can
        // return null.
        this.itemIds = in.createStringArrayList();
        this.tags = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ShowFlashMessagesAction> CREATOR = new Parcelable.Creator<ShowFlashMessagesAction>() {
        @Override
        public ShowFlashMessagesAction createFromParcel(Parcel source) {
            return new ShowFlashMessagesAction(source);
        }

        @Override
        public ShowFlashMessagesAction[] newArray(int size) {
            return new ShowFlashMessagesAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public List<String> getTags() {
        return tags;
    }
}
