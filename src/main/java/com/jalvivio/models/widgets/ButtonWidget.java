/*
 * Single-button widget registered under the type name button, holding a button and an optional
 * icon. Its UI hash, used as the item id, covers both along with the parent state.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.models.Icon;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName(value = "button")
public class ButtonWidget extends ScreenWidget {

    @JsonProperty
    Button button;

    @JsonProperty
    Icon icon;

    public Button getButton() {
        return button;
    }

    /**
     * Returns a fixed 76 whatever the context, content or padding, unlike widgets that add up
     * their children's heights.
     */
    @Override
    public float getHeightEstimation(ScreenContext context) {
        return 76.0F;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }


    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), button, icon);
    }
}
