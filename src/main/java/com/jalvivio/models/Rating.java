/*
 * Describes a rating control read from JSON: left and right labels, a progress icon, an underlay
 * icon, a current value and an alignment. It reports a layout height and a UI hash built from all
 * six fields, so setValue changes the hash input too.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * rating control for action
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rating implements HasSizeModel, UiHashcodeModel {

    @JsonProperty("left_label")
    Text leftLabel;
    @JsonProperty("right_label")
    Text rightLabel;
    @JsonProperty("progress_icon")
    Icon progressIcon;
    @JsonProperty("underlay_icon")
    Icon underlayIcon;

    /**
     * The annotation's defaultValue is only metadata. The 0 initializer is what remains when the
     * JSON has no value key.
     */
    @JsonProperty(defaultValue = "0.0f")
    float value = 0f;
    /**
     * Centered and middle-aligned unless the JSON supplies its own alignment.
     */
    @JsonProperty
    Alignment alignment = new Alignment("center", "middle");

    @Override
    public float estimateHeight() {
        // The height is the tallest of the two labels and the underlay icon; progressIcon is not
        // counted.
        return ScreenUtils.maxHeight(leftLabel, rightLabel, underlayIcon);
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Text getLeftLabel() {
        return leftLabel;
    }

    public Icon getProgressIcon() {
        return progressIcon;
    }

    public Text getRightLabel() {
        return rightLabel;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(alignment, leftLabel, progressIcon, rightLabel, underlayIcon, value);
    }

    public Icon getUnderlayIcon() {
        return underlayIcon;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
