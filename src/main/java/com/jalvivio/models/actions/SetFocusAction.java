/*
 * Marker widget action with no fields beyond those of WidgetAction.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SetFocusAction extends WidgetAction {
}
