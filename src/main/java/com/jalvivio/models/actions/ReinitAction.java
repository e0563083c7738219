/*
 * Carries a base URL and a shop id from JSON, parcels them after the superclass state, and folds
 * both into the UI hash code. The Parcel order is shopId then baseUrl, the reverse of the field
 * declaration order, and the reader follows that order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReinitAction extends Action {

    @JsonProperty(value = "base_url")
    String baseUrl;
    @JsonProperty(value = "shop_id")
    String shopId;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getShopId() {
        return shopId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.shopId);
        dest.writeString(this.baseUrl);
    }

    public ReinitAction() {
    }

    /**
     * Must mirror writeToParcel, reading shopId first and then baseUrl. Reading in declaration
     * order would silently swap the two strings.
     */
    protected ReinitAction(Parcel in) {
        super(in);
        this.shopId = in.readString();
        this.baseUrl = in.readString();
    }

    public static final Parcelable.Creator<ReinitAction> CREATOR = new Parcelable.Creator<ReinitAction>() {
        @Override
        public ReinitAction createFromParcel(Parcel source) {
            return new ReinitAction(source);
        }

        @Override
        public ReinitAction[] newArray(int size) {
            return new ReinitAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        // Adds both strings to the inherited hash, so each one is part of what the UI hash code
        // covers.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), this.baseUrl, this.shopId);
    }
}
