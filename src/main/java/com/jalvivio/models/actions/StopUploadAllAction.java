/*
 * An action with no fields of its own, and unknown JSON keys are ignored.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StopUploadAllAction extends Action {
}
