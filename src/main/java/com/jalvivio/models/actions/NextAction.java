/*
 * Widget action with no fields of its own; unknown JSON keys are ignored.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NextAction extends WidgetAction {

    public NextAction() {
    }
}
