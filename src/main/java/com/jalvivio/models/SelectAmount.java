/*
 * Holds the JSON settings for an amount selector: a value range, decrement, increment and value
 * buttons, a behavior, a delay, an icon and a title, all exposed through getters.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectAmount {

    @JsonProperty("min_value")
    float minValue = 0;

    @JsonProperty("max_value")
    float maxValue = Float.MAX_VALUE;

    @JsonProperty("decrement_button")
    Button decrementButton;

    @JsonProperty("increment_button")
    Button incrementButton;

    /**
     * The value is configured as a Button, not as a number.
     */
    @JsonProperty("value")
    Button value;

    @JsonProperty
    Behavior behavior;

    /**
     * Stays 0 when JSON omits it.
     */
    @JsonProperty
    long delay;

    @JsonProperty
    Icon icon;

    @JsonProperty("title")
    Text title;

    public Behavior getBehavior() {
        return behavior;
    }

    public Button getDecrementButton() {
        return decrementButton;
    }

    public long getDelay() {
        return delay;
    }

    public Icon getIcon() {
        return icon;
    }

    public Button getIncrementButton() {
        return incrementButton;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public Text getTitle() {
        return title;
    }

    public Button getValue() {
        return value;
    }
}
