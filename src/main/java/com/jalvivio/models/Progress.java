/*
 * Holds the filled part of a progress bar as read from JSON: a color, the current value and an
 * optional start value. All three feed the UI hash code.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Progress of ProgressBar
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Progress implements UiHashcodeModel{

    @JsonProperty
    Color color;
    @JsonProperty
    float value;
    /**
     * Boxed so it stays null when start_value is absent, whereas value falls back to 0.
     */
    @JsonProperty("start_value")
    Float startValue;

    /**
     * color of progress
     * @return
     */
    public Color getColor() {
        return color;
    }

    /**
     * value from ProgressBar would start
     * @return
     */
    public Float getStartValue() {
        return startValue;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(value, startValue, color);
    }

    /**
     * progress of ProgressBar
     * @return
     */
    public float getValue() {
        return value;
    }
}
