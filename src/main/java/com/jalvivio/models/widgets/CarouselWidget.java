/*
 * Carousel widget that holds a nested collection and treats the widgets in its first section as
 * its items. Append and remove merge another carousel's items into or out of that first section.
 * User data setup and media prefetch are passed on to each item. The full and type-filtered widget
 * searches walk the whole collection through ScreenUtils, not only the first section.
 */
package com.jalvivio.models.widgets;

import android.content.Context;

import com.jalvivio.models.Collection;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.ScreenSection;
import com.jalvivio.models.WidgetsCollection;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarouselWidget extends ScreenWidget implements WidgetsCollection {


    @JsonProperty
    Collection collection;


    /**
     * Adds the other carousel's first-section widgets to the end of this carousel's. Nothing
     * happens when this carousel has no sections, and a non-null collection is required.
     */
    public void handleAppend(CarouselWidget carouselWidget) {
        if (Util.isNotEmpty(this.collection.getSections()))
            ((ScreenSection) this.collection.getSections().get(0)).getWidgets()
                    .addAll(carouselWidget.getWidgets());

    }

    /**
     * removeAll drops each item equal to one in the other carousel, so it relies on how the
     * widgets define equals.
     */
    public void handleRemove(CarouselWidget carouselWidget) {
        if (Util.isNotEmpty(this.collection.getSections()))
            this.getWidgets().removeAll(carouselWidget.getWidgets());
    }

    /**
     * Unlike prefetchMedia, this does not call the parent implementation, so only the items
     * receive the screen context.
     */
    @Override
    public void initialUserDatas(ScreenContext screenContext) {
        for (ScreenWidget data : getWidgets()) {
            data.initialUserDatas(screenContext);
        }
    }

    /**
     * The parent prefetch runs first, followed by each item in first-section order.
     */
    @Override
    public void prefetchMedia(Context context) {
        super.prefetchMedia(context);
        for (ScreenWidget data : getWidgets()) {
            data.prefetchMedia(context);
        }
    }

    /**
     * With no sections this returns an immutable empty list, so callers must not add to it in that
     * case.
     */
    private List<ScreenWidget> getWidgets() {
        if (!Util.isNotEmpty(this.collection.getSections()))
            return Collections.emptyList();
        return ((ScreenSection) this.collection.getSections().get(0)).getWidgets();
    }

    /**
     * Results are added to the caller's set, so repeated calls with the same set accumulate
     * widgets.
     */
    public void getAllWidgets(Set<ScreenWidget> foundWidgets) {
        ScreenUtils.getWidgets(foundWidgets, collection);
    }

    public <T extends ScreenWidget> void getAllWidgetsByType(Class<T> modelClass, List<T> foundWidgets) {
        ScreenUtils.getWidgetsByType(modelClass, foundWidgets, collection);
    }

    public Collection getCollection() {
        return collection;
    }
}
