/*
 * A widget action carrying a Group and a forceSelected flag, both filled by Jackson. The flag
 * stays false when "force_selected" is absent, and no Parcel methods are defined here.
 */
package com.jalvivio.models.actions;

import com.jalvivio.models.Group;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ToggleSelectionAction extends WidgetAction {

    @JsonProperty
    Group group;

    @JsonProperty("force_selected")
    boolean forceSelected = false;

    public Group getGroup() {
        return group;
    }

    public boolean isForceSelected() {
        return forceSelected;
    }
}
