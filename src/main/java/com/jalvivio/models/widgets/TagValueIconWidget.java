/*
 * An icon with a value text, used as the on and off faces of TagOptionWidget. Both fields come
 * from JSON but can be replaced by setters. Since both feed the UI hash that serves as the item
 * id, replacing either changes that id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagValueIconWidget extends ScreenWidget {

    @JsonProperty
    Icon icon;

    @JsonProperty
    Text value;

    public Icon getIcon() {
        return icon;
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), icon, value);
    }

    public Text getValue() {
        return value;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setValue(Text value) {
        this.value = value;
    }
}
