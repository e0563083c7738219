/*
 * Jackson-mapped screen block with a frame, an interaction block, an item id and a list of screen
 * sections. Widget queries walk the sections in order and hand each one to ScreenUtils, which
 * fills the set or list the caller passes in rather than returning a new one. isScrollEnable asks
 * the interaction block and treats a missing block as scrollable.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * ignoreUnknown lets JSON keys this model does not declare pass without failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Collection implements WidgetsCollection {

    @JsonProperty
    Frame frame;

    @JsonProperty
    Interaction interaction;

    @JsonProperty("item_id")
    String itemId;

    /**
     * Starts as an empty list, so JSON without "sections" yields no widgets; an explicit JSON null
     * still sets it to null, which is why every walk below checks for null first.
     */
    @JsonProperty
    List<ScreenSection> sections = new ArrayList<>();

    /**
     * Adds the widgets of each section into the caller's set, so widgets that are equal across
     * sections end up once; the set is mutated in place.
     */
    @Override
    public void getAllWidgets(Set<ScreenWidget> collection) {
        if (sections != null) {
            for (ScreenSection section : sections) {
                ScreenUtils.getWidgets(collection, section);
            }
        }
    }

    /**
     * Same walk as getAllWidgets, but passes the type filter and the caller's list to ScreenUtils
     * for each section in turn.
     */
    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType(Class<T> type, List<T> widgets) {
        if (sections != null) {
            for (ScreenSection section : sections) {
                ScreenUtils.getWidgetsByType(type, widgets, section);
            }
        }
    }

    /**
     * Stops at the first section that reports widgets; null or empty sections give false.
     */
    public boolean hasWidgets() {
        if (sections != null) {
            for (ScreenSection section : sections) {
                if (section.hasWidgets()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scrolling stays on unless an interaction block exists and marks scrolling disabled.
     */
    public boolean isScrollEnable() {
        if (interaction != null) {
            return !interaction.isScrollDisabled();
        }
        return true;
    }

    //Getter
    public Frame getFrame() {
        return frame;
    }

    //Getter
    public Interaction getInteraction() {
        return interaction;
    }

    //Getter
    public String getItemId() {
        return itemId;
    }

    //Getter
    public List<ScreenSection> getSections() {
        return sections;
    }

}
