/*
 * Says how a link is opened, as one of three type strings; the no-argument constructor used by
 * Jackson starts at internal.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkHandling {

    public static final String TYPE_INTERNAL = "internal";
    public static final String TYPE_EXTERNAL = "external";
    public static final String TYPE_RESOLVE = "resolve";

    @JsonProperty String type;

    public LinkHandling (String type) {
        this.type = type;
    }

    public LinkHandling () {
        this.type = TYPE_INTERNAL;
    }

    public String getType () {
        return this.type;
    }

    public boolean is (String type) {
        // Calls equals on this object's type, so a null type, which the String constructor
        // accepts, throws NullPointerException.
        return this.type.equals (type);
    }
}
