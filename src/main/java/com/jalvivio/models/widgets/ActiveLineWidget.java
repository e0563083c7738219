/*
 * Screen widget laid out in four columns: an icon, a title with a description, two values, and a
 * button, plus a mask icon and a progress bar. The height estimate is the tallest column plus
 * padding. The item id is the UI hash, which combines the parent hash with every child element.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.models.Icon;
import com.jalvivio.models.ProgressBar;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActiveLineWidget extends ScreenWidget {

    @JsonProperty
    Button button;

    @JsonProperty
    Text description;

    @JsonProperty(value = "first_value")
    Text firstValue;

    @JsonProperty
    Icon icon;

    @JsonProperty(value = "mask_icon")
    Icon maskIcon;

    @JsonProperty(value = "progress_bar")
    ProgressBar progressBar;

    @JsonProperty(value = "second_value")
    Text secondValue;

    @JsonProperty
    Text title;

    @Override
    public float getHeightEstimation(ScreenContext context) {
        // A negative icon height is clamped to 0, and each later column is then raised to at least
        // the running maximum.
        float firstColumnHeight = ScreenUtils.sumHeight(icon);
        if (0.0F > firstColumnHeight) {
            firstColumnHeight = 0.0F;
        }
        // Holds a height: the larger of the title-plus-description sum and the icon column.
        float secondColumnWidth = ScreenUtils.sumHeight(title, description);
        if (firstColumnHeight > secondColumnWidth) {
            secondColumnWidth = firstColumnHeight;
        }
        float thirdColumnHeight = ScreenUtils.sumHeight(firstValue, secondValue);
        if (secondColumnWidth > thirdColumnHeight) {
            thirdColumnHeight = secondColumnWidth;
        }
        float fourthColumnHeight = ScreenUtils.sumHeight(button);
        if (thirdColumnHeight > fourthColumnHeight) {
            fourthColumnHeight = thirdColumnHeight;
        }
        // For example, icon 40, title plus description 30, values 50 and button 20 give 40, 40,
        // 50, 50, so the estimate is 50 plus padding.
        float sumHeight = fourthColumnHeight;
        return sumHeight + getPaddingHeight();
    }

    public Button getButton() {
        return button;
    }

    public Text getDescription() {
        return description;
    }

    public Text getFirstValue() {
        return firstValue;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Because the item id equals the UI hash, any change to the content produces a new id.
     */
    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Icon getMaskIcon() {
        return maskIcon;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Text getSecondValue() {
        return secondValue;
    }

    public Text getTitle() {
        return title;
    }

    /**
     * The mask icon and the progress bar count toward the hash even though they do not count
     * toward the height estimate.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), icon, title, button, description, maskIcon, progressBar,
                secondValue, firstValue);
    }

}
