/*
 * Flags that turn user gestures off or on for a view; each one is false when the JSON leaves it
 * out.
 */
package com.jalvivio.models;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Interaction implements UiHashcodeModel {

    @JsonProperty(defaultValue = "false", value = "scroll_disabled") boolean scrollDisabled = false;
    @JsonProperty(defaultValue = "false", value = "zoom_disabled") boolean zoomDisabled = false;
    @JsonProperty(defaultValue = "false", value = "interaction_disabled") boolean interactionDisabled = false;
    @JsonProperty(defaultValue = "false", value = "paging_enabled") boolean pagingEnabled = false;

    @Override
    public int getUiHashCode () {
        // Folds all four flags into one value, so a change to any flag changes the result. The
        // arguments are listed in a different order than the fields, so compare these hashes only
        // with values from this same method.
        return UiHashcodeUtil.get (interactionDisabled, pagingEnabled, scrollDisabled, zoomDisabled);
    }

    public boolean isInteractionDisabled () {
        return interactionDisabled;
    }

    public boolean isPagingEnabled () {
        return pagingEnabled;
    }

    public boolean isScrollDisabled () {
        return scrollDisabled;
    }

    public boolean isZoomDisabled () {
        return zoomDisabled;
    }
}
