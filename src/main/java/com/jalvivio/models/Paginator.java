/*
 * Holds the on and off icons and the alignment for a page indicator.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Paginator implements UiHashcodeModel {

    @JsonProperty ("icon_on") Icon iconOn;
    @JsonProperty ("icon_off") Icon iconOff;
    @JsonProperty Alignment alignment;

    public Alignment getAlignment () {
        return this.alignment;
    }

    public Icon getIconOff () {
        return this.iconOff;
    }

    public Icon getIconOn () {
        return this.iconOn;
    }

    @Override public int getUiHashCode () {
        // Both icons and the alignment feed the hash, so a change to any one of them changes the
        // result.
        return UiHashcodeUtil.get (iconOff, iconOn, alignment);
    }
}
