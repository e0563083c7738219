/*
 * Describes a separator read from JSON, with its height, alignment, background and margin, and
 * folds all four into a UI hash through UiHashcodeUtil.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Separator implements UiHashcodeModel {

    @JsonProperty(defaultValue = "0")
    float height;

    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Background background;

    @JsonProperty
    Margin margin;

    public boolean isHorizontal() {
        // Any non-null vertical alignment makes it horizontal, whatever that value is. With no
        // alignment, or no vertical value, it is not horizontal.
        return alignment != null && alignment.getVertical() != null;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Background getBackground() {
        return background;
    }

    public float getHeight() {
        return height;
    }

    public Margin getMargin() {
        return margin;
    }

    @Override
    public int getUiHashCode() {
        // Every field goes into the hash input, so a change to any of them changes what is hashed.
        return UiHashcodeUtil.get(height, alignment, background, margin);
    }
}
