package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.models.Icon;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ButtonPairWidget extends ScreenWidget {

    @JsonProperty(value = "button_left")
    Button buttonLeft;

    @JsonProperty(value = "button_right")
    Button buttonRight;

    /**
     * Jackson does not bind these fields. The icon_left and icon_right setters below write into
     * the buttons instead.
     */
    Icon iconLeft;
    Icon iconRight;

    public Button getButtonLeft() {
        return buttonLeft;
    }

    public Button getButtonRight() {
        return buttonRight;
    }

    public Icon getIconLeft() {
        return iconLeft;
    }

    public Icon getIconRight() {
        return iconRight;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), buttonLeft, buttonRight, iconLeft, iconRight);
    }

    /**
     * The icon goes onto the left button. buttonLeft must already be set, so button_left has to
     * come before icon_left in the JSON.
     */
    @JsonProperty("icon_left")
    public void setIconLeft(Icon iconLeft) {
        buttonLeft.setIcon(iconLeft);
    }

    @JsonProperty("icon_right")
    public void setIconRight(Icon iconRight) {
        buttonRight.setIcon(iconRight);
    }

}
