/*
 * A read-only display of a title, a value and a description text with a labels policy, all read
 * from JSON. The getters return the fields, and the UI hash over all four, mixed with the parent's
 * hash, is the item id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.LabelsPolicy;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleValueDescriptionWidget extends ScreenWidget {

    @JsonProperty
    Text description;

    /**
     * Read from the "labels_policy" key and included in the hash alongside the three texts.
     */
    @JsonProperty("labels_policy")
    LabelsPolicy labelsPolicy;

    @JsonProperty
    Text title;

    @JsonProperty
    Text value;

    public Text getDescription() {
        return description;
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public LabelsPolicy getLabelsPolicy() {
        return labelsPolicy;
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), description, labelsPolicy, title, value);
    }

    public Text getValue() {
        return value;
    }
}
