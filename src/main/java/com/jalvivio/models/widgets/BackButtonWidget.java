/*
 * Back button widget with an optional icon and a back-type string whose named values are modal,
 * push and unspecified.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BackButtonWidget extends ScreenWidget {

    public final static String BACK_TYPE_MODAL = "modal";
    public final static String BACK_TYPE_PUSH = "push";
    public final static String BACK_TYPE_UNSPECIFIED = "unspecified";

    /**
     * Falls back to unspecified when back_type is absent, and any other string is stored as given.
     */
    @JsonProperty("back_type")
    String backType = BACK_TYPE_UNSPECIFIED;

    @JsonProperty
    Icon icon;

    public String getBackType() {
        return backType;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    /**
     * The back type is left out of the hash, so only the icon and the parent state change the item
     * id.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), icon);
    }

}
