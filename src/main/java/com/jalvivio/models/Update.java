/*
 * One incremental update read from JSON: a type string, the target item id, a raw JSON data node
 * and a flag that says whether an existing item is replaced.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Update {

    /**
     * Expected values of type; the constants are plain strings and nothing here checks type
     * against them.
     */
    public static final String TYPE_APPEND = "append";
    public static final String TYPE_REMOVE = "remove";
    public static final String TYPE_REPLACE = "replace";

    @JsonProperty
    ObjectNode data;

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    String type;

    /**
     * The initializer keeps this true when the JSON omits replace_if_exists.
     */
    @JsonProperty(value = "replace_if_exists", defaultValue = "true")
    boolean replaceIfExists = true;

    public ObjectNode getData() {
        return data;
    }

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
    }

    public boolean isReplaceIfExists() {
        return replaceIfExists;
    }
}
