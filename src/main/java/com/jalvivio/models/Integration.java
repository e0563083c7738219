package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module built into the app and its version, reported at init.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Integration {

    @JsonProperty
    String name;

    @JsonProperty
    String version;

    public Integration() {
    }

    public Integration(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
