/*
 * Holds a list of ArObject entries and a close icon id, read from JSON and passed between Android
 * components as a Parcelable.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ar implements Parcelable {
  @JsonProperty("ar_objects")
  List<ArObject> arObjects;

  @JsonProperty("close_icon_id")
  String closeIconId;

  public Ar() {

  }

  /**
   * Performs the same reads as the Parcel constructor, but fills an existing instance.
   */
  public void readFromParcel(Parcel in) {
    arObjects = in.createTypedArrayList(ArObject.CREATOR);
    closeIconId = in.readString();
  }

  public static final Parcelable.Creator<Ar> CREATOR
          = new Parcelable.Creator<Ar>() {
    public Ar createFromParcel(Parcel in) {
      return new Ar(in);
    }

    public Ar[] newArray(int size) {
      return new Ar[size];
    }
  };

  protected Ar(Parcel in) {
    arObjects = in.createTypedArrayList(ArObject.CREATOR);
    closeIconId = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Reads elsewhere follow this order: the typed list first, then the string. Changing one order
    // without the other misreads the parcel, and a null list written here comes back as null.
    dest.writeTypedList(arObjects);
    dest.writeString(closeIconId);
  }

  public List<ArObject> getArObjects() {
    return arObjects;
  }

  public String getCloseIconId() {
    return closeIconId;
  }

  public void setArObjects(List<ArObject> arObjects) {
    this.arObjects = arObjects;
  }

  public void setCloseIconId(String closeIconId) {
    this.closeIconId = closeIconId;
  }
}
