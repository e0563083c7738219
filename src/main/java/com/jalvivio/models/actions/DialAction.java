/*
 * Models an action carrying a phone number from the "phone_number" JSON field, appended after the
 * base fields in parcels.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Dial action model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class DialAction extends Action {

  @JsonProperty("phone_number")
  String phoneNumber;

  public DialAction() {
  }

  protected DialAction(Parcel in) {
    super(in);
    phoneNumber = in.readString();
  }

  public static final Creator<DialAction> CREATOR = new Creator<DialAction>() {
    @Override
    public DialAction createFromParcel(Parcel in) {
      return new DialAction(in);
    }

    @Override
    public DialAction[] newArray(int size) {
      return new DialAction[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(phoneNumber);
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  @Override
  public int getUiHashCode() {
    // Adds the phone number to the type-based base hash, so dial actions with different numbers
    // can yield different UI hashes.
    return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), phoneNumber);
  }
}
