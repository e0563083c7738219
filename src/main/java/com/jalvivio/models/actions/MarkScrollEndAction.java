package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkScrollEndAction extends Action {

    public MarkScrollEndAction() {
    }
}
