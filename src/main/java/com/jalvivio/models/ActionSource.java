package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Who raised a resolve request: "jalvivio", "branch", "barcode_scanner", "nfc_scanner", or a
 * payment gateway type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionSource {

    @JsonProperty
    String type;

    public ActionSource() {
    }

    public ActionSource(String type) {
        this.type = type;
    }
}
