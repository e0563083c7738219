/*
 * Deserializes a container, identified by item_id, that holds a list of screen widgets. For widget
 * lookups it hands its own list to ScreenUtils, which fills the caller's set or typed list.
 */
package com.jalvivio.models;

import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FloatingContainer implements WidgetsCollection {
    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    List<ScreenWidget> widgets = new ArrayList<>();

    @Override
    public void getAllWidgets(Set<ScreenWidget> widgets) {
        ScreenUtils.getWidgets(widgets, this.widgets);
    }

    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType(Class<T> type, List<T> widgets) {
        ScreenUtils.getWidgetsByType(type, widgets, this.widgets);
    }

    public String getItemId() {
        return itemId;
    }

    public List<ScreenWidget> getWidgets() {
        return widgets;
    }
}
