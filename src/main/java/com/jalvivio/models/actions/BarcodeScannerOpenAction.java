/*
 * Models an action that carries barcode scanner settings, parsed from JSON under "barcode_scanner"
 * and appended after the base fields in parcels.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;

import com.jalvivio.models.BarcodeScanner;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Open barcode scanner action model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class BarcodeScannerOpenAction extends Action {

  @JsonProperty("barcode_scanner")
  BarcodeScanner barcodeScanner;

  public BarcodeScannerOpenAction() {
  }

  protected BarcodeScannerOpenAction(Parcel in) {
    super(in);
    barcodeScanner = in.readParcelable(BarcodeScanner.class.getClassLoader());
  }

  public static final Creator<BarcodeScannerOpenAction> CREATOR = new Creator<BarcodeScannerOpenAction>() {
    @Override
    public BarcodeScannerOpenAction createFromParcel(Parcel in) {
      return new BarcodeScannerOpenAction(in);
    }

    @Override
    public BarcodeScannerOpenAction[] newArray(int size) {
      return new BarcodeScannerOpenAction[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base fields, matching the single readParcelable in the Parcel constructor.
    dest.writeParcelable(barcodeScanner, flags);
  }

  public BarcodeScanner getBarcodeScanner() {
    return barcodeScanner;
  }

  @Override
  public int getUiHashCode() {
    // Passes the type-based hash from Action together with the scanner object to
    // UiHashcodeUtil.getWithSuper. This makes the scanner settings part of the result alongside
    // the type.
    return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), barcodeScanner);
  }
}
