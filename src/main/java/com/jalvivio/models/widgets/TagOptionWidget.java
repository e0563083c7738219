/*
 * A tag that can be selected and belongs to a group, with separate on and off faces and an
 * is_selected state read from JSON. initialUserDatas copies that state and the inherited data node
 * into the screen context under itemId. The UI hash is inherited unchanged from ScreenWidget.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Group;
import com.jalvivio.models.ScreenContext;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagOptionWidget extends ScreenWidget implements IGroupableWidget, ISelectableWidget {

    @JsonProperty
    Group group;

    /**
     * defaultValue is only metadata to Jackson; the false initializer is what applies when the key
     * is missing.
     */
    @JsonProperty(defaultValue = "false", value = "is_selected")
    boolean isSelected = false;

    @JsonProperty("on")
    TagValueIconWidget on;

    @JsonProperty("off")
    TagValueIconWidget off;

    @Override
    public ObjectNode getData() {
        // Returns the data node inherited from ScreenWidget.
        return data;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    public TagValueIconWidget getOff() {
        return off;
    }

    public TagValueIconWidget getOn() {
        return on;
    }

    @Override
    public void initialUserDatas(ScreenContext screenContext) {
        // Stores the parsed state; a later setSelected changes only this object, not the value
        // already put into the context.
        screenContext.putUserData(itemId, isSelected, data);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
