/*
 * Holds a single group id read from the group_id key; other keys are ignored.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Group {
    @JsonProperty("group_id")
    String groupId;

    public String getGroupId() {
        return groupId;
    }
}
