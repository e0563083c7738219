/*
 * Model for an informational block with an icon, a title and a description, read from JSON.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoWidget extends ScreenWidget {


    @JsonProperty
    Text description;

    @JsonProperty
    Icon icon;

    @JsonProperty
    Text title;


    public Text getDescription() {
        return description;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getItemIntId() {
        // The id is the content hash, so it changes whenever the icon, title, description or any
        // inherited hashed field changes.
        return getUiHashCode();
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(),
                icon, title, description);
    }
}
