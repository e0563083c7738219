/*
 * Models an asset update action holding a url and a version string, both read from JSON and
 * written after the base fields in parcels.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Action model for asset update
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetsUpdateAction extends Action {

  @JsonProperty
  String url;
  @JsonProperty
  String version;

  public AssetsUpdateAction() {
  }

  protected AssetsUpdateAction(Parcel in) {
    super(in);
    // url is read before version, the same order writeToParcel uses; a mismatch on either side
    // would swap the two values.
    url = in.readString();
    version = in.readString();
  }

  public static final Creator<AssetsUpdateAction> CREATOR = new Creator<AssetsUpdateAction>() {
    @Override
    public AssetsUpdateAction createFromParcel(Parcel in) {
      return new AssetsUpdateAction(in);
    }

    @Override
    public AssetsUpdateAction[] newArray(int size) {
      return new AssetsUpdateAction[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(url);
    dest.writeString(version);
  }

  /**
   * Both getters return null when the JSON omitted the field.
   */
  public String getUrl() {
    return url;
  }

  public String getVersion() {
    return version;
  }


}
