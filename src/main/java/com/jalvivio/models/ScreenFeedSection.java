package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenFeedSection extends ScreenSection {

    Map<String, TemplateWidget> templateWidgets = new LinkedHashMap<>();

    /**
     * Picks the column count from the first template widget's appearance for the given index, and
     * falls back to 1 when there is no template widget or its appearance is null.
     */
    public int getColumnCount(int columnCount) {
        int cc = 1;

        // With several templates the first one in insertion order is used.
        TemplateWidget templateWidget = templateWidgets.isEmpty() ? null : templateWidgets.values().iterator().next();
        if (templateWidget != null) {
            Appearance appearance = templateWidget.getAppearance(columnCount);
            if (appearance != null) {
                cc = appearance.getColumnCount();
            }
        }

        return cc;
    }

    public int getZoomsCount() {
        int zc = 1;

        TemplateWidget templateWidget = templateWidgets.isEmpty() ? null : templateWidgets.values().iterator().next();
        if (templateWidget != null) {
            zc = templateWidget.getAppearance().size();
        }
        return zc;
    }

    @JsonProperty("template_widgets")
    public void setTemplateWidgets(List<TemplateWidget> items) {
        // Clearing first means each call replaces the previous set instead of merging into it.
        templateWidgets.clear();
        for (TemplateWidget templateWidget :items) {
            // Keyed by item id, so a later widget with the same id replaces an earlier one.
            templateWidgets.put(templateWidget.itemId, templateWidget);
        }
    }

    public Map<String, TemplateWidget> getTemplateWidgets() {
        return templateWidgets;
    }
}
