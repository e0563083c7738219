/*
 * Style for a cluster whose count falls in a min..max range, with an Icon, a label Text, an
 * alignment and an override_label flag that defaults to true. It is a plain Jackson model with
 * unknown keys ignored, not Parcelable, and has no UI hash.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Alignment;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterStyle {

    @JsonProperty(defaultValue = "true", value = "override_label")
    boolean override_label = true;
    @JsonProperty(defaultValue = "1")
    int min = 1;
    @JsonProperty(defaultValue = "2147483647")
    int max = Integer.MAX_VALUE;
    @JsonProperty
    Icon icon;
    @JsonProperty
    Text label;
    @JsonProperty
    Alignment alignment;

    public Alignment getAlignment() {
        return alignment;
    }

    public Icon getIcon() {
        return icon;
    }

    public Text getLabel() {
        return label;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    /**
     * Both bounds are inclusive. With the defaults min 1 and max Integer.MAX_VALUE, 0 gives false
     * and 1 gives true. If min is greater than max, no value matches.
     */
    public boolean isIn(int value) {
        return value >= min && value <= max;
    }

    public boolean isOverride_label() {
        return override_label;
    }
}
