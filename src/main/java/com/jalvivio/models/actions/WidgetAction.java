/*
 * Adds the target widget's item_id to the fields inherited from Action, for JSON binding, Parcel
 * transport and the UI hash. The Parcel code writes Action's fields first and the id after them.
 * readFromParcel fills an existing object and the Parcel constructor builds a new one, and both
 * read in that same order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base for actions aimed at one widget of the screen, named by item_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetAction extends Action implements ActionForWidget {

    @JsonProperty("item_id")
    String itemId;

    public WidgetAction() {
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.itemId);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read only after super has consumed Action's fields; this must match writeToParcel and
        // the Parcel constructor.
        this.itemId = in.readString();
    }

    protected WidgetAction(Parcel in) {
        super(in);
        this.itemId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WidgetAction> CREATOR = new Parcelable.Creator<WidgetAction>() {
        @Override
        public WidgetAction createFromParcel(Parcel source) {
            return new WidgetAction(source);
        }

        @Override
        public WidgetAction[] newArray(int size) {
            return new WidgetAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        // Combines Action's hash with the id, so retargeting the action to another widget feeds
        // into the value.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), itemId);
    }
}
