/*
 * Model for a selectable option with image, title, description, on/off values and icons, belonging
 * to a group. On initialization it writes its selected flag into the screen context's user data
 * under its item id, unless a value is already stored and the option is marked persistent, in
 * which case the stored value is kept. It serves both the grouping and the selection contracts.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Group;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Image;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionWidget extends ScreenWidget implements IGroupableWidget, ISelectableWidget {


    @JsonProperty
    Image image;

    @JsonProperty
    Group group;

    @JsonProperty
    Text title;

    @JsonProperty
    Text description;

    @JsonProperty(value = "value_on")
    Text valueOn;

    @JsonProperty(value = "value_off")
    Text valueOff;

    @JsonProperty(value = "icon")
    Icon icon;

    @JsonProperty(value = "icon_off")
    Icon iconOff;

    @JsonProperty(value = "icon_on")
    Icon iconOn;

    /**
     * Stays false when is_selected is absent from the JSON; setSelected changes it afterwards.
     */
    @JsonProperty(value = "is_selected", defaultValue = "false")
    boolean isSelected = false;

    /**
     * Decides whether an already stored user value survives re-initialization; see
     * initialUserDatas.
     */
    @JsonProperty(value = "has_persistent_user_value", defaultValue = "false")
    boolean hasPersistentUserValue;


    @Override
    public void initialUserDatas(final ScreenContext screenContext) {

        // Cases: no stored value writes isSelected; a stored value on a non-persistent option is
        // overwritten with isSelected; a stored value on a persistent option is left alone. The
        // base initialization is not called.
        if (!screenContext.hasUserData(this.itemId)) {
            screenContext.putUserData(this.itemId, this.isSelected, this.data);
        } else if (!this.hasPersistentUserValue) {
            screenContext.putUserData(this.itemId, this.isSelected, this.data);
        }

    }

    @Override
    public ObjectNode getData() {
        return data;
    }

    public Text getDescription() {
        return description;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public float getHeightEstimation(ScreenContext screenContext) {
        // A fixed estimate, used for every option whatever its content.
        return 61;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getIconOff() {
        return iconOff;
    }

    public Icon getIconOn() {
        return iconOn;
    }

    public Image getImage() {
        return image;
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
        // Group and selection state are left out, so selecting the option keeps its hash and id
        // unchanged.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), image, title, description,
                valueOn, valueOff, icon, iconOff, iconOn);
    }

    public Text getValueOff() {
        return valueOff;
    }

    public Text getValueOn() {
        return valueOn;
    }

    public boolean hasPersistentUserValue() {
        return hasPersistentUserValue;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.isSelected = selected;
    }
}
