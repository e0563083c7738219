/*
 * Jackson model pairing a data id with an appearance id from the "data_id" and "appearance_id"
 * keys; both stay null when absent.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataMappingItem {

    @JsonProperty("data_id")
    String dataId;

    @JsonProperty("appearance_id")
    String appearanceId;

    public DataMappingItem() {
    }

    public String getAppearanceId() {
        return appearanceId;
    }

    public String getDataId() {
        return dataId;
    }

}
