/*
 * Describes one zoom step on a screen: its kind, a float progress and the screen tag.
 */
package com.jalvivio.event;

public class ScreenScaleEvent {

    public enum TYPE {
        ZOOM_IN, ZOOM_OUT, ZOOM_END;
    }

    public ScreenScaleEvent(TYPE type, float progress, String screenTag) {
        this.progress = progress;
        this.type = type;
        this.screenTag = screenTag;
    }

    private float progress;
    private String screenTag;
    private TYPE type;

    public float getProgress() {
        return progress;
    }

    public String getScreenTag() {
        return screenTag;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public String toString() {
        // Joins type name, progress and tag with spaces, so ZOOM_IN with 0.5 and tag main gives
        // "ZOOM_IN 0.5 main". A null type throws NullPointerException here.
        return new StringBuilder().append(type.name()).append(" ").append(progress).append(" ").append(screenTag).toString();
    }
}
