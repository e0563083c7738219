/*
 * Line widget with a title, a description, optional left and right icons and a list of
 * ProductVariantWidget items. Its height estimate takes the tallest of three columns: the left
 * icon, the title stacked over the description, and the right icon. initialUserDatas registers the
 * widget itself with the ScreenContext, as ProductVariantWidget and ProductWidget also do.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PickerLineWidget extends ScreenWidget implements HasProductVariantItems {

    @JsonProperty
    Text title;

    @JsonProperty
    Text description;

    @JsonProperty("left_icon")
    Icon leftIcon;

    @JsonProperty("right_icon")
    Icon rightIcon;

    @JsonProperty
    List<ProductVariantWidget.Item> items = new ArrayList<>();

    public Text getDescription() {
        return description;
    }

    @Override
    public float getHeightEstimation(final ScreenContext context) {
        // tallest of left icon, title with description and right icon
        float height = 0f;
        // ScreenUtils.sumHeight is called twice per column, once to compare and once to assign.
        if (height < ScreenUtils.sumHeight(leftIcon)) {
            height = ScreenUtils.sumHeight(leftIcon);
        }
        // Example: a 24 left icon, a 20 title plus a 16 description giving 36, and a 24 right icon
        // leave height at 36 before padding is added.
        if (height < ScreenUtils.sumHeight(title, description)) {
            height = ScreenUtils.sumHeight(title, description);
        }
        if (height < ScreenUtils.sumHeight(rightIcon)) {
            height = ScreenUtils.sumHeight(rightIcon);
        }
        // Padding is added once, after the tallest column has been picked.
        return height + getPaddingHeight();
    }

    @Override
    public List<ProductVariantWidget.Item> getItems() {
        return items;
    }

    public Icon getLeftIcon() {
        return leftIcon;
    }

    public Icon getRightIcon() {
        return rightIcon;
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public void initialUserDatas(ScreenContext context) {
        context.putUserData(this);
    }
}
