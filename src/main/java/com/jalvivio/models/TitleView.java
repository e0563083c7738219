/*
 * Describes a title bar read from JSON: gradient, title and description texts, a main icon, a
 * "more" icon and padding. Its getUiHashCode combines all six parts so the view can tell when any
 * of them changes.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Padding;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleView implements UiHashcodeModel {

    @JsonProperty
    Gradient gradient;

    @JsonProperty
    Text title;

    @JsonProperty
    Text description;

    @JsonProperty("more_icon")
    Icon moreIcon;

    @JsonProperty
    Icon icon;

    @JsonProperty
    Padding padding;

    public Text getDescription() {
        return description;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getMoreIcon() {
        return moreIcon;
    }

    public Padding getPadding() {
        return padding;
    }

    public Text getTitle() {
        return title;
    }

    /**
     * Hashes padding, gradient, title, description, moreIcon and icon together; a change in any
     * one of them changes the result.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(padding, gradient, title, description, moreIcon, icon);
    }
}
