package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * "return_to_root": pops every screen above the root. Carries no fields of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnToRootAction extends Action {

    public ReturnToRootAction() {
    }
}
