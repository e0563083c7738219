/*
 * Rating-typed product data: a float value with labels for the left and right ends and a behavior,
 * read from JSON.
 */
package com.jalvivio.models.product_data;

import com.jalvivio.models.Behavior;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingData extends ProductData {

    @JsonProperty
    Behavior behavior;

    /**
     * The annotation default of 0.5 is metadata only, so a missing value leaves this primitive at
     * 0.
     */
    @JsonProperty(defaultValue = "0.5")
    float value;

    @JsonProperty("left_label")
    String leftLabel;

    @JsonProperty("right_label")
    String rightLabel;

    public Behavior getBehavior() {
        return behavior;
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    public String getRightLabel() {
        return rightLabel;
    }

    public float getValue() {
        return value;
    }
}
