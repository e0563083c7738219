/*
 * Action with no fields of its own; unknown JSON keys are skipped when it is read.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DismissSplashScreenAction extends Action {

    public DismissSplashScreenAction() {
    }
}
