/*
 * Configures a barcode scanning screen: a title Text, an overlay Icon, gradient and close icon
 * ids, and a list of barcode format names. Jackson fills it from JSON and ignores unknown keys. It
 * is parceled field by field in a fixed order that the Parcel constructor mirrors, and all five
 * fields feed its UI hash.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BarcodeScanner implements Parcelable, UiHashcodeModel {

    /**
     * String values for the format names. They are plain constants, and nothing in this class
     * checks barcodeFilter against them or any other list.
     */
    public static final String EAN_13 = "ean_13";
    public static final Creator<BarcodeScanner> CREATOR = new Creator<BarcodeScanner>() {
        @Override
        public BarcodeScanner createFromParcel(Parcel source) {
            return new BarcodeScanner(source);
        }

        @Override
        public BarcodeScanner[] newArray(int size) {
            return new BarcodeScanner[size];
        }
    };
    public static final String EAN_8 = "ean_8";
    public static final String QR_CODE = "qr_code";
    /**
     * The formats are kept as raw strings. A null list stays null through a Parcel round trip,
     * because writeStringList and createStringArrayList both handle null.
     */
    @JsonProperty("barcode_filter")
    List<String> barcodeFilter;
    @JsonProperty
    Text title;
    @JsonProperty("gradient_icon_id")
    String gradientIconId;
    @JsonProperty("close_icon_id")
    String closeIconId;
    @JsonProperty("overlay_icon")
    Icon overlay_icon;

    public BarcodeScanner() {
    }

    public List<String> getBarcodeFilter() {
        return barcodeFilter;
    }

    public String getCloseIconId() {
        return closeIconId;
    }

    public String getGradientIconId() {
        return gradientIconId;
    }

    public Icon getOverlay_icon() {
        return overlay_icon;
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        // All five fields feed the hash, including the filter list and both icon ids.
        return UiHashcodeUtil.get(title, overlay_icon, gradientIconId, closeIconId, barcodeFilter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.barcodeFilter);
        dest.writeParcelable(this.title, flags);
        dest.writeString(this.gradientIconId);
        dest.writeString(this.closeIconId);
        dest.writeParcelable(this.overlay_icon, flags);
    }

    protected BarcodeScanner(Parcel in) {
        this.barcodeFilter = in.createStringArrayList();
        this.title = in.readParcelable(Text.class.getClassLoader());
        this.gradientIconId = in.readString();
        this.closeIconId = in.readString();
        this.overlay_icon = in.readParcelable(Icon.class.getClassLoader());
    }
}
