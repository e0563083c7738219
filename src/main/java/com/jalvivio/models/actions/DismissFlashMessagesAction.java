/*
 * Carries two string lists, item IDs and tags, from JSON into an Android Parcel and back.
 * writeToParcel writes the superclass fields first and then both lists, and the Parcel constructor
 * reads them back in that same order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DismissFlashMessagesAction extends Action {


    /**
     * Filled from the JSON key item_ids and left null when that key is absent.
     */
    @JsonProperty(value = "item_ids")
    List<String> itemIds;

    @JsonProperty
    List<String> tags;


    public List<String> getItemIds() {
        return itemIds;
    }


    public List<String> getTags() {
        return tags;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is superclass fields, then itemIds, then tags. The Parcel constructor must
        // read in that exact order, or each list gets the other's data.
        dest.writeStringList(this.itemIds);
        dest.writeStringList(this.tags);
    }


    public DismissFlashMessagesAction() {
    }


    protected DismissFlashMessagesAction(Parcel in) {
        super(in);
        // A list written as null comes back null here, not as an empty list.
        this.itemIds = in.createStringArrayList();
        this.tags = in.createStringArrayList();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<DismissFlashMessagesAction> CREATOR = new Parcelable.Creator<DismissFlashMessagesAction>() {

        @Override
        public DismissFlashMessagesAction createFromParcel(Parcel source) {
            return new DismissFlashMessagesAction(source);
        }

        @Override
        public DismissFlashMessagesAction[] newArray(int size) {
            return new DismissFlashMessagesAction[size];
        }
    };
}
