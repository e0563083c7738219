/*
 * Jackson model for a screen's left and right side panels, each read from its own JSON key as a
 * full simple screen; a panel missing from the JSON stays null.
 */
package com.jalvivio.models;

import com.jalvivio.response.SimpleScreenResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Side panels (drawers) of a screen, each a screen of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Accessories {

    @JsonProperty("left_panel")
    SimpleScreenResponse leftPanel;

    @JsonProperty("right_panel")
    SimpleScreenResponse rightPanel;

    public Accessories() {
    }

    public SimpleScreenResponse getLeftPanel() {
        return leftPanel;
    }

    public SimpleScreenResponse getRightPanel() {
        return rightPanel;
    }
}
