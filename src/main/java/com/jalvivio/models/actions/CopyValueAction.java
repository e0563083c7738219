/*
 * Models an action that copies a value between two widget items named by source and target ids,
 * read from JSON and appended to the base parcel layout.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Copy action model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CopyValueAction extends Action implements ActionForWidget {

  @JsonProperty("source_item_id")
  String sourceItemId;

  @JsonProperty("target_item_id")
  String targetItemId;

  public CopyValueAction() {
  }

  protected CopyValueAction(Parcel in) {
    super(in);
    // The source id is read first, then the target, matching writeToParcel.
    sourceItemId = in.readString();
    targetItemId = in.readString();
  }

  public static final Creator<CopyValueAction> CREATOR = new Creator<CopyValueAction>() {
    @Override
    public CopyValueAction createFromParcel(Parcel in) {
      return new CopyValueAction(in);
    }

    @Override
    public CopyValueAction[] newArray(int size) {
      return new CopyValueAction[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(sourceItemId);
    dest.writeString(targetItemId);
  }

  @Override
  public String getItemId() {
    // Under the ActionForWidget contract this reports the source item, not the target. The target
    // is reachable only through getTargetItemId.
    return sourceItemId;
  }

  public String getTargetItemId() {
    return targetItemId;
  }
}
