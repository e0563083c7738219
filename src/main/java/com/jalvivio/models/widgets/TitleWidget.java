/*
 * A title widget holding a single label, read from JSON under the type name "title". It can also
 * travel through an Android Parcel. writeToParcel writes only the label, and the protected
 * constructor reads it back for CREATOR.
 */
package com.jalvivio.models.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("title")
public class TitleWidget extends ScreenWidget {

    @JsonProperty
    Text label;

    /**
     * A public no-arg constructor is required for Jackson, because the parcel constructor also
     * exists.
     */
    public TitleWidget() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public Text getLabel() {
        return label;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), label);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields inherited from ScreenWidget are not written, so a widget rebuilt from the parcel
        // carries only its label plus whatever ScreenWidget's no-arg constructor sets.
        dest.writeParcelable(this.label, flags);
    }

    protected TitleWidget(Parcel parcel) {
        // Reads with Text's class loader so the Parcelable Text can be recreated; the read must
        // match the single write in writeToParcel.
        label = (Text) parcel.readParcelable(Text.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild widgets and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<TitleWidget> CREATOR = new Parcelable.Creator<TitleWidget>() {
        @Override
        public TitleWidget createFromParcel(Parcel source) {
            return new TitleWidget(source);
        }

        @Override
        public TitleWidget[] newArray(int size) {
            return new TitleWidget[size];
        }
    };
}
