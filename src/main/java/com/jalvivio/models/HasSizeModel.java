package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Implementers report an estimated on-screen height; Jackson skips it as a property.
 */
public interface HasSizeModel {
    /**
     * Estimate height of model on screen.
     */
    @JsonIgnore
    float estimateHeight();
}
