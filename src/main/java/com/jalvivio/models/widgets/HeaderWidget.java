/*
 * Header row model with an optional button, flip switch, icon and title, read from JSON. On
 * initialization it records the flip switch's checked state in the screen context, and both its
 * item id and its height estimate are derived from its content.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.models.FlipSwitch;
import com.jalvivio.models.Icon;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HeaderWidget extends ScreenWidget {


    @JsonProperty
    Button button;

    @JsonProperty("flip_switch")
    FlipSwitch flipSwitch;

    @JsonProperty
    Icon icon;

    @JsonProperty
    Text title;


    @Override
    public void initialUserDatas(final ScreenContext screenContext) {
        // Runs the base initialization first, so inherited user data is stored before the switch
        // state is added.
        super.initialUserDatas(screenContext);

        if (this.flipSwitch != null) {

            screenContext.putCheckedUserData(this.itemId, flipSwitch.isChecked(), this.getWidgetData());
        }

    }


    public Button getButton() {
        return button;
    }

    public FlipSwitch getFlipSwitch() {
        return flipSwitch;
    }

    @Override
    public float getHeightEstimation(ScreenContext screenContext) {
        // Requires title to be set; the height is the title's own estimate plus the vertical
        // padding.
        return this.title.estimateHeight() + this.getPaddingHeight();
    }

    public Icon getIcon() {
        return icon;
    }


    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }


    public Text getTitle() {
        return title;
    }


    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), flipSwitch, button, icon, title);
    }
}
