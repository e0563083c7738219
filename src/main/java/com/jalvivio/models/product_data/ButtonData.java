/*
 * Holds the behavior and the string value of a button-typed product data entry read from JSON, and
 * both fields stay null when their keys are absent.
 */
package com.jalvivio.models.product_data;

import com.jalvivio.models.Behavior;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ButtonData extends ProductData {

    @JsonProperty
    Behavior behavior;

    @JsonProperty
    String value;

    public Behavior getBehavior() {
        return behavior;
    }

    public String getValue() {
        return value;
    }
}
