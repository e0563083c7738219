/*
 * Holds a tracker's type and id read from JSON; unknown keys are ignored.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackerSetup {

    @JsonProperty
    String type;

    @JsonProperty
    String id;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns this so calls can be chained.
     */
    public TrackerSetup setType(String type) {
        this.type = type;
        return this;
    }
}
