/*
 * Row widget with an icon, title, description, status text and an arrow icon, filled from JSON.
 * Its UI hash joins the superclass hash with all five parts, and getItemIntId returns that hash,
 * so the item id follows the visible content.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostWidget extends ScreenWidget {

    @JsonProperty
    Icon icon;

    @JsonProperty
    Text title;

    @JsonProperty
    Text description;

    @JsonProperty
    Text status;

    @JsonProperty("arrow_icon")
    Icon arrowIcon;

    public Icon getArrowIcon() {
        return arrowIcon;
    }

    public Text getDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Text getStatus() {
        return status;
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        // Every field declared here feeds the hash, so a change to any of them gives a new item
        // id.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), icon, title, description, status, arrowIcon);
    }
}
