/*
 * Read from JSON only: a read_only_mode flag that defaults to false and an optional Alert that is
 * null when absent.
 */
package com.jalvivio.models.actions;

import com.jalvivio.models.Alert;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NfcReaderOpenAction extends Action {

    @JsonProperty(value = "read_only_mode", defaultValue = "false")
    boolean readOnlyMode;
    @JsonProperty
    Alert alert;


    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }


    {
        // Jackson does not apply defaultValue, so this initializer supplies false.
        readOnlyMode = false;
    }


    public Alert getAlert() {
        return alert;
    }
}
