/*
 * Wraps a single Share object bound from JSON. It passes the share through a Parcel after the
 * superclass state and adds it to the UI hash code.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Share;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareAction extends Action {

    @JsonProperty
    Share share;

    public Share getShare() {
        return share;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.share, flags);
    }

    public ShareAction() {
    }

    /**
     * Reads the share right after the superclass fields, matching writeToParcel. A share written
     * as null is restored as null.
     */
    protected ShareAction(Parcel in) {
        super(in);
        this.share = in.readParcelable(Share.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareAction> CREATOR = new Parcelable.Creator<ShareAction>() {
        @Override
        public ShareAction createFromParcel(Parcel source) {
            return new ShareAction(source);
        }

        @Override
        public ShareAction[] newArray(int size) {
            return new ShareAction[size];
        }
    };

    @Override
    public int getUiHashCode() {
        // Only the share object extends the inherited hash. How it contributes is decided by
        // UiHashcodeUtil.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), this.share);
    }
}
