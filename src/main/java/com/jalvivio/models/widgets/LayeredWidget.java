/*
 * Model for a widget made of stacked layers read from the JSON layers list; its item id is its UI
 * hash, computed from the inherited hash and that list.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Layer;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LayeredWidget extends ScreenWidget {


    @JsonProperty
    List<Layer> layers;


    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public List<Layer> getLayers() {
        return layers;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), layers);
    }


}
