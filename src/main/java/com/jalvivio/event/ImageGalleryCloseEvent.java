/*
 * Reports a gallery closing, with a widget id and an index that are both set in the constructor
 * and read back through getters.
 */
package com.jalvivio.event;

public class ImageGalleryCloseEvent {
    String widgetId;
    int index;

    public ImageGalleryCloseEvent(String widgetId, int index) {
        this.widgetId = widgetId;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
