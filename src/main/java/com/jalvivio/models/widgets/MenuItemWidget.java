/*
 * Model for a menu entry holding a button and a selected flag, read from JSON, with its item id
 * taken from a hash of both plus the inherited fields.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuItemWidget extends ScreenWidget {

    @JsonProperty
    Button button;

    @JsonProperty(value = "is_selected", defaultValue = "false")
    boolean isSelected = false;

    public Button getButton() {
        return button;
    }


    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    @Override
    public int getUiHashCode() {
        // Selection is part of the hash, so selecting an item gives it a different id.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), button, isSelected);
    }

    public boolean isSelected() {
        return isSelected;
    }

}
