/*
 * Jackson model of a banner: a main widget, an optional parallax widget and a Behavior, with
 * unknown JSON keys ignored. Unlike most models here, it is not Parcelable.
 */
package com.jalvivio.models;

import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner implements UiHashcodeModel {

    @JsonProperty
    Behavior behavior;

    @JsonProperty("parallax_widget")
    ScreenWidget parallaxWidget;
    @JsonProperty("widget")
    ScreenWidget widget;

    public Behavior getBehavior() {
        return behavior;
    }

    public ScreenWidget getParallaxWidget() {
        return parallaxWidget;
    }

    /**
     * Only these three fields feed the UI hash, so other state cannot change it.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(widget, parallaxWidget, behavior);
    }

    public ScreenWidget getWidget() {
        return widget;
    }
}
