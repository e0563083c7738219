/*
 * Holds horizontal and vertical spacing read from JSON, each 0f unless given, and hashes both for
 * UI comparison.
 */
package com.jalvivio.models;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Spacing implements UiHashcodeModel {
    /**
     * This is a boxed Float, so an explicit JSON null replaces the 0f initializer and the getter
     * then returns null.
     */
    @JsonProperty(defaultValue = "0")
    Float horizontal = 0f;

    @JsonProperty(defaultValue = "0")
    Float vertical = 0f;

    public Float getHorizontal() {
        return horizontal;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(horizontal, vertical);
    }

    public Float getVertical() {
        return vertical;
    }
}
