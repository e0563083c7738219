/*
 * Describes how space is split between labels, using one of three named strategies plus a divider
 * position; right_priority and position 0 apply when the JSON omits them.
 */
package com.jalvivio.models;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings ("WeakerAccess")
public class LabelsPolicy implements UiHashcodeModel {

    public static final String TYPE_RIGHT_PRIORITY = "right_priority";

    public static final String TYPE_LEFT_PRIORITY = "left_priority";

    public static final String TYPE_EXACT = "exact";

    @JsonProperty String type = TYPE_RIGHT_PRIORITY;
    @JsonProperty (value = "divider_position", defaultValue = "0") Float dividerPosition = 0f;

    public Float getDividerPosition () {
        return this.dividerPosition;
    }

    public String getType () {
        return this.type;
    }

    @Override
    public int getUiHashCode () {
        // Both fields feed the hash, so changing the type through setType changes the result.
        return UiHashcodeUtil.get (dividerPosition, type);
    }

    public void setType (String type) {
        this.type = type;
    }
}
