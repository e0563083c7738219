/*
 * Extends Action with a destination and four widget selections, all filled from JSON and appended
 * to the base parcel layout.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;

import com.jalvivio.models.Destination;
import com.jalvivio.models.WidgetSelection;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiAction extends Action {

  @JsonProperty
  Destination destination;
  /**
   * Each selection is an optional JSON field. A missing one stays null and is written to the
   * parcel as null.
   */
  @JsonProperty("user_data_selection")
  WidgetSelection userDataSelection;
  @JsonProperty("input_selection")
  WidgetSelection inputSelection;
  @JsonProperty("invalid_widgets_selection")
  WidgetSelection invalidWidgetsSelection;
  @JsonProperty("unwrapped_selection")
  WidgetSelection unwrappedSelection;

  public ApiAction() {
  }

  /**
   * Action's fields come first. Then destination, user data, input, invalid widgets and unwrapped
   * selections are read in the order writeToParcel writes them.
   */
  protected ApiAction(Parcel in) {
    super(in);
    destination = in.readParcelable(Destination.class.getClassLoader());
    userDataSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
    inputSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
    invalidWidgetsSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
    unwrappedSelection = in.readParcelable(WidgetSelection.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields go first so the Parcel constructor can call super(in) before it reads these five
    // in the same order.
    super.writeToParcel(dest, flags);
    dest.writeParcelable(destination, flags);
    dest.writeParcelable(userDataSelection, flags);
    dest.writeParcelable(inputSelection, flags);
    dest.writeParcelable(invalidWidgetsSelection, flags);
    dest.writeParcelable(unwrappedSelection, flags);
  }

  public Destination getDestination() {
    return destination;
  }

  public WidgetSelection getUserDataSelection() {
    return userDataSelection;
  }

  public WidgetSelection getInputSelection() {
    return inputSelection;
  }

  public WidgetSelection getInvalidWidgetsSelection() {
    return invalidWidgetsSelection;
  }

  public WidgetSelection getUnwrappedSelection() {
    return unwrappedSelection;
  }
}
