/*
 * Models an action carrying an AR configuration object, parsed from JSON and appended after the
 * base fields in parcels.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;

import com.jalvivio.models.Ar;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Open AR action model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArOpenAction extends Action {

  @JsonProperty
  Ar ar;

  public ArOpenAction() {
  }

  protected ArOpenAction(Parcel in) {
    super(in);
    ar = in.readParcelable(Ar.class.getClassLoader());
  }

  /**
   * Rebuilds an ArOpenAction with its Ar field, which Action's own CREATOR would not read.
   */
  public static final Creator<ArOpenAction> CREATOR = new Creator<ArOpenAction>() {
    @Override
    public ArOpenAction createFromParcel(Parcel in) {
      return new ArOpenAction(in);
    }

    @Override
    public ArOpenAction[] newArray(int size) {
      return new ArOpenAction[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Mirrors the Parcel constructor: base fields first through the super call, then the Ar object,
   * matching writeToParcel.
   */
  public void readFromParcel(Parcel in) {
    super.readFromParcel(in);
    ar = in.readParcelable(Ar.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(ar, flags);
  }

  public Ar getAr() {
    return ar;
  }

  public void setAr(Ar ar) {
    this.ar = ar;
  }
}
