/*
 * Marker action with no fields of its own; Jackson skips unknown JSON keys.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PanelOpenAction extends Action {
}
