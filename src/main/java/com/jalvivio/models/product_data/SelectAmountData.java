/*
 * Amount-selector product data read from JSON, holding bounds, a delay and separate behaviors for
 * increment, decrement, value and the control as a whole. The value is a string and is the only
 * field with a setter, so callers can change the chosen amount after deserialization.
 */
package com.jalvivio.models.product_data;

import com.jalvivio.models.Behavior;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectAmountData extends ProductData {

    @JsonProperty
    Behavior behavior;

    @JsonProperty("decrement_behavior")
    Behavior decrementBehavior;

    /**
     * Defaults to 0 when the delay key is absent.
     */
    @JsonProperty
    long delay;

    @JsonProperty("increment_behavior")
    Behavior incrementBehavior;

    /**
     * When max_value and min_value are absent, the bounds default to Float.MAX_VALUE and 0. This
     * leaves the range open in practice above the minimum.
     */
    @JsonProperty("max_value")
    float maxValue = Float.MAX_VALUE;

    @JsonProperty("min_value")
    float minValue = 0;

    @JsonProperty
    String value;

    @JsonProperty("value_behavior")
    Behavior valueBehavior;

    public Behavior getBehavior() {
        return behavior;
    }

    public Behavior getDecrementBehavior() {
        return decrementBehavior;
    }

    public long getDelay() {
        return delay;
    }

    public Behavior getIncrementBehavior() {
        return incrementBehavior;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public String getValue() {
        return value;
    }

    public Behavior getValueBehavior() {
        return valueBehavior;
    }

    /**
     * Replaces the selected amount in place, and the behaviors and bounds are left unchanged.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
