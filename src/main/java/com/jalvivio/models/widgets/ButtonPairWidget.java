/*
 * A pair of left and right buttons where each side can take an icon from a separate icon_left or
 * icon_right key. Jackson may read an icon before or after its button. An icon read early waits in
 * a pending field until the button setter applies it, and an icon read late goes straight onto the
 * existing button.
 */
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
     * The icon setters do not write these fields and instead hand icons to the buttons.
     */
    Icon iconLeft;
    Icon iconRight;

    /**
     * Holds an icon that was read before its button, until the matching button setter applies it.
     */
    private Icon pendingIconLeft;
    private Icon pendingIconRight;

    /**
     * Applying the pending icon here covers JSON where icon_left comes before button_left. A null
     * button leaves the pending icon unapplied.
     */
    @JsonProperty("button_left")
    private void setButtonLeft(Button buttonLeft) {
        this.buttonLeft = buttonLeft;
        if (buttonLeft != null && pendingIconLeft != null) buttonLeft.setIcon(pendingIconLeft);
    }

    @JsonProperty("button_right")
    private void setButtonRight(Button buttonRight) {
        this.buttonRight = buttonRight;
        if (buttonRight != null && pendingIconRight != null) buttonRight.setIcon(pendingIconRight);
    }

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
     * The icon goes onto the left button. If buttonLeft is not set yet, the icon is applied once
     * button_left is read.
     */
    @JsonProperty("icon_left")
    public void setIconLeft(Icon iconLeft) {
        if (buttonLeft != null) buttonLeft.setIcon(iconLeft);
        else pendingIconLeft = iconLeft;
    }

    @JsonProperty("icon_right")
    public void setIconRight(Icon iconRight) {
        // Mirrors the left side: for JSON with icon_right before button_right, the icon is stored
        // as pending and then applied inside setButtonRight.
        if (buttonRight != null) buttonRight.setIcon(iconRight);
        else pendingIconRight = iconRight;
    }

}
