/*
 * Widget with a collapsed flag and separate titles for the collapsed and not-collapsed states,
 * plus an icon with its own anchor, a gradient and an alignment. The flag starts out true and can
 * be changed at runtime through its setter.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Gradient;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Text;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollapserWidget extends ScreenWidget {

    /**
     * Starts collapsed when is_collapsed is absent from the JSON.
     */
    @JsonProperty("is_collapsed")
    boolean isCollapsed = true;

    @JsonProperty(value = "title_collapsed")
    Text titleCollapsed;

    @JsonProperty(value = "title_not_collapsed")
    Text titleNotCollapsed;

    @JsonProperty
    Icon icon;

    @JsonProperty
    Gradient gradient;

    @JsonProperty
    Alignment alignment;

    @JsonProperty(value = "icon_anchor")
    Alignment iconAnchor;

    public Alignment getAlignment() {
        return alignment;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public Icon getIcon() {
        return icon;
    }

    public Alignment getIconAnchor() {
        return iconAnchor;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Text getTitleCollapsed() {
        return titleCollapsed;
    }

    public Text getTitleNotCollapsed() {
        return titleNotCollapsed;
    }


    /**
     * The collapsed flag is left out of the hash, so toggling it keeps the same item id, while
     * changes to titles or styling produce a new one.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), titleCollapsed, titleNotCollapsed, icon, gradient, alignment, iconAnchor);
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
    }
}
