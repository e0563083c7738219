/*
 * Selects widgets by item ids and/or tags read from JSON. When neither list has entries the
 * selection stands for all widgets, which is why isSelectedAll and isNotEmpty are opposites. merge
 * widens a selection by taking the union of both lists, and the object also passes between Android
 * components as a Parcelable.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetSelection extends UiHashcodeUtil implements Parcelable, UiHashcodeModel {

    /**
     * Starts empty, so a JSON object without item_ids still counts as having no ids rather than
     * null.
     */
    @JsonProperty("item_ids")
    List<String> itemIds = new ArrayList<>();

    @JsonProperty
    List<String> tags = new ArrayList<>();

    public WidgetSelection() {
    }

    /**
     * True when both lists are null or empty; isNotEmpty returns the opposite.
     */
    public boolean isSelectedAll() {
        return !hasItemIds() && !hasTags();
    }

    public boolean isNotEmpty() {
        return hasItemIds() || hasTags();
    }

    /**
     * Replaces both lists with the union of this and the other selection. Duplicates go away and
     * the HashSet drops the order, e.g. tags [a, b] merged with [b, c] give a, b and c in no set
     * order.
     */
    public void merge(WidgetSelection selection) {

        Set<String> tags = new HashSet<>(this.tags);
        tags.addAll(selection.tags);
        this.tags = new ArrayList<>(tags);

        Set<String> itemIds = new HashSet<>(this.itemIds);
        itemIds.addAll(selection.itemIds);
        this.itemIds = new ArrayList<>(itemIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Item ids go first and tags second, and the Parcel constructor reads them in that order.
        dest.writeStringList(this.itemIds);
        dest.writeStringList(this.tags);
    }

    protected WidgetSelection(Parcel in) {
        this.itemIds = in.createStringArrayList();
        this.tags = in.createStringArrayList();
    }

    public static final Parcelable.Creator<WidgetSelection> CREATOR = new Parcelable.Creator<WidgetSelection>() {
        @Override
        public WidgetSelection createFromParcel(Parcel source) {
            return new WidgetSelection(source);
        }

        @Override
        public WidgetSelection[] newArray(int size) {
            return new WidgetSelection[size];
        }
    };

    public List<String> getItemIds() {
        return itemIds;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(itemIds, tags);
    }

    /**
     * False for both a null list and an empty one, so lists rebuilt from a Parcel as null are
     * handled.
     */
    public boolean hasItemIds() {
        return itemIds != null && itemIds.size() > 0;
    }

    public boolean hasTags() {
        return tags != null && tags.size() > 0;
    }

}
