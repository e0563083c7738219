/*
 * Holds a rating interaction mode, "continuous" or "discrete" with a step count, read from JSON
 * with defaults of continuous and 0 steps. Both fields feed the UI hash code.
 */
package com.jalvivio.models;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingInteraction implements UiHashcodeModel {

    public static final String TYPE_CONTINUOUS = "continuous";
    public static final String TYPE_DISCRETE = "discrete";

    @JsonProperty
    String type = "continuous";
    @JsonProperty
    int steps = 0;

    public int getSteps() {
        return steps;
    }

    public String getType() {
        return type;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(type, steps);
    }
}
