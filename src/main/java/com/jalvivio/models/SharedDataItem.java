/*
 * Holds one item of shared JSON data with its type, a permanent flag and a remove-after-wakeup
 * flag. originScreenId carries no JSON annotation and is recorded through setOriginScreenId.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SharedDataItem {
    public static final String COMMON = "common";

    @JsonProperty
    ObjectNode data;

    /**
     * The initializer supplies COMMON when JSON omits type, since defaultValue itself is only
     * metadata.
     */
    @JsonProperty(defaultValue = COMMON)
    String type = COMMON;

    /**
     * Both flags stay false unless JSON sets them.
     */
    @JsonProperty(defaultValue = "false")
    boolean permanent;

    @JsonProperty(defaultValue = "false", value = "remove_after_wakeup")
    boolean removeAfterWakeup;

    String originScreenId;

    public ObjectNode getData() {
        return data;
    }

    public String getOriginScreenId() {
        return originScreenId;
    }

    public String getType() {
        return type;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public boolean isRemoveAfterWakeup() {
        return removeAfterWakeup;
    }

    public void setOriginScreenId(String originScreenId) {
        this.originScreenId = originScreenId;
    }
}
