/*
 * Describes one screen section read from JSON: its id, type, body widgets, optional header and
 * footer widgets, spacing, padding and column count. Jackson picks the concrete class from the
 * "type" property. It builds ScreenFeedSection for "feed" and this class otherwise. hasWidgets and
 * the two WidgetsCollection methods hand the header, body list and footer to ScreenUtils, so
 * callers can gather the section's widgets into their own collection.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * visible = true keeps the type value in the type field as well as using it to choose the class.
 * defaultImpl lets a missing or unrecognized type still deserialize as a plain ScreenSection.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ScreenSection.class, visible = true)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ScreenFeedSection.class, name = ScreenSection.TYPE_FEED),
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenSection implements WidgetsCollection {

    static final String TYPE_FEED = "feed";

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    String type;

    @JsonProperty
    List<ScreenWidget> widgets = new ArrayList<>();

    @JsonProperty("header_widget")
    ScreenWidget headerWidget;

    @JsonProperty("footer_widget")
    ScreenWidget footerWidget;

    @JsonProperty
    Spacing spacing;

    @JsonProperty
    Padding padding;

    // The defaultValue attribute is only metadata for Jackson, so it is the field initializer that
    // gives 1 when column_count is absent.
    @JsonProperty(value = "column_count", defaultValue="1")
    int columnCount = 1;

    public int getColumnCount() {
        return columnCount;
    }

    public ScreenWidget getFooterWidget() {
        return footerWidget;
    }

    public ScreenWidget getHeaderWidget() {
        return headerWidget;
    }


    public String getItemId() {
        return itemId;
    }

    public Padding getPadding() {
        return padding;
    }

    public Spacing getSpacing() {
        return spacing;
    }

    public String getType() {
        return type;
    }

    public List<ScreenWidget> getWidgets() {
        return widgets;
    }

    public boolean hasWidgets() {
        // A header or footer alone is enough to count, even when the body list is empty.
        return Util.isNotEmpty(widgets) || headerWidget != null || footerWidget != null;
    }

    @Override
    public void getAllWidgets(Set<ScreenWidget> widgets) {
        // The parameter shadows the field: this.widgets is the section's body list, while widgets
        // is the caller's set that receives the results.
        ScreenUtils.getWidgets(widgets, this.widgets, headerWidget, footerWidget);
    }

    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType(Class<T> clazz, List<T> widgetsByType) {
        // Header, body list and footer are passed in that order, so results follow that order if
        // the helper appends them in turn.
        ScreenUtils.getWidgetsByType(clazz, widgetsByType, headerWidget, widgets, footerWidget);
    }
}
