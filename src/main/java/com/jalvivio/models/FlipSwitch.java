/*
 * Holds a flip switch's colors, behavior and checked state as read from JSON. getUiHashCode passes
 * all five fields, including isChecked, to UiHashcodeUtil, so calling setChecked changes the UI
 * hash.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlipSwitch implements UiHashcodeModel {
    @JsonProperty
    Behavior behavior;
    @JsonProperty
    Color color;
    @JsonProperty("off_color")
    Color offColor;
    @JsonProperty("on_color")
    Color onColor;
    @JsonProperty("is_checked")
    boolean isChecked = false;

    public Behavior getBehavior() {
        return behavior;
    }

    public Color getColor() {
        return color;
    }

    public Color getOffColor() {
        return offColor;
    }

    public Color getOnColor() {
        return onColor;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(color, onColor, offColor, isChecked, behavior);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
