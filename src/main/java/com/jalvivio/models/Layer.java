/*
 * Groups the widgets drawn on one layer under an item id.
 */
package com.jalvivio.models;

import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Layer implements UiHashcodeModel {

    @JsonProperty List<ScreenWidget> widgets;
    @JsonProperty ("item_id") String itemId;

    public String getItemId () {
        return this.itemId;
    }

    @Override
    public int getUiHashCode () {
        // Only the widget list feeds the hash, so layers that differ only in itemId hash alike.
        return UiHashcodeUtil.get (widgets);
    }

    public List<ScreenWidget> getWidgets () {
        return this.widgets;
    }
}
