/*
 * Widget action whose no-argument constructor presets its type to scroll_to.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScrollToAction extends WidgetAction {

    public ScrollToAction() {
        this.type = "scroll_to";
    }
}
