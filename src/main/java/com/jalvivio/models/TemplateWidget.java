/*
 * Describes a feed item template read from JSON: its id, type, container, background, ordered
 * appearances, separators, widget items and data mappings keyed by appearance id.
 * getAppearance(int) picks one appearance by wrapping a number around the list size.
 * ScreenFeedSection uses that choice for column counts and uses the list size as its zoom count.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.widgets.WidgetItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateWidget {

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    String type;

    @JsonProperty
    Container container;

    @JsonProperty
    Background background;

    @JsonProperty
    List<Appearance> appearances = new ArrayList<>(); //[zooms]
    @JsonProperty
    List<Separator> separators = new ArrayList<>();
    @JsonProperty("widget_items")
    List<WidgetItem> widgetItems = new ArrayList<>();

    /**
     * Filled only through setDataMapping.
     */
    Map<String, DataMappingItem> dataMapping = new HashMap<>();

    public List<Appearance> getAppearance() {
        // Returns the field's own list rather than a copy, so changes by callers affect this
        // template.
        return appearances;
    }

    @JsonProperty("data_mapping")
    public void setDataMapping(List<DataMappingItem> items) {
        // Clearing first means each data_mapping value replaces the earlier mappings. If items
        // share an appearance id, the last one wins.
        dataMapping.clear();
        for (DataMappingItem item :items) {
            dataMapping.put(item.getAppearanceId(), item);
        }
    }

    public Appearance getAppearance(int columnCount) {
        Appearance appearance = null;

        if (appearances != null && appearances.size() > 0) {
            // Java's % keeps the sign of the left operand, so a negative result is shifted up.
            // With 3 appearances, 4 gives 1, and -1 gives -1 and then 2.
            int index = columnCount % appearances.size();
            if (index < 0) {
                index += appearances.size();
            }

            appearance = appearances.get(index);
        }

        // Stays null when appearances is null or empty.
        return appearance;
    }

    public Background getBackground() {
        return background;
    }

    public Container getContainer() {
        return container;
    }

    public Map<String, DataMappingItem> getDataMapping() {
        return dataMapping;
    }

    public String getItemId() {
        return itemId;
    }

    public List<Separator> getSeparators() {
        return separators;
    }

    public String getType() {
        return type;
    }

    public List<WidgetItem> getWidgetItems() {
        return widgetItems;
    }
}
