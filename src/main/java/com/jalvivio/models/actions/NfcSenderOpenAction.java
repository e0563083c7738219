/*
 * Holds one string from the JSON key ndef, which is null when absent; unknown keys are ignored.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NfcSenderOpenAction extends Action {

    @JsonProperty
    String ndef;


    public String getNdef() {
        return ndef;
    }
}
