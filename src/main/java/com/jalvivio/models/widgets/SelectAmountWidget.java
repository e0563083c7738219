/*
 * Holds a stepper-style amount selector that Jackson builds from JSON, ignoring unknown keys:
 * decrement, increment, value and right buttons, left and right labels, an icon, a container, an
 * alignment, a delay and a minimum and maximum value. The getters hand the fields back unchanged.
 * getUiHashCode folds every field into the parent's hash, and getItemId reuses that hash as the
 * list item id.
 */
package com.jalvivio.models.widgets;

import android.annotation.SuppressLint;

import com.jalvivio.models.Button;
import com.jalvivio.models.Container;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Text;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
public class SelectAmountWidget extends ScreenWidget {

    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Container container;

    @JsonProperty("decrement_button")
    Button decrementButton;

    @JsonProperty
    long delay;

    @JsonProperty
    Icon icon;

    @JsonProperty("increment_button")
    Button incrementButton;

    @JsonProperty("left_label")
    Text leftLabel;

    /**
     * When the JSON has no max_value key this stays at Float.MAX_VALUE, so the range has no
     * practical upper limit unless one is sent.
     */
    @JsonProperty("max_value")
    float maxValue = Float.MAX_VALUE;

    /**
     * Stays 0 when min_value is absent, so the default range is 0 to Float.MAX_VALUE.
     */
    @JsonProperty("min_value")
    float minValue = 0;

    @JsonProperty("right_button")
    Button rightButton;

    @JsonProperty("right_label")
    Text rightLabel;

    @JsonProperty("value_button")
    Button valueButton;

    @Override
    public int getUiHashCode() {
        // Mixes the parent's hash with all twelve fields in a fixed order; a field left out of
        // this call can change without changing the item id.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), alignment, container, decrementButton, delay, icon, incrementButton, leftLabel, maxValue, minValue, rightButton, rightLabel, valueButton);
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Container getContainer() {
        return container;
    }

    public Button getDecrementButton() {
        return decrementButton;
    }

    public long getDelay() {
        return delay;
    }

    public Icon getIcon() {
        return icon;
    }

    public Button getIncrementButton() {
        return incrementButton;
    }

    @Override
    public long getItemId(int position) {
        // The position argument is ignored; the int UI hash is widened to long, so two widgets
        // with identical content get the same id.
        return getUiHashCode();
    }

    public Text getLeftLabel() {
        return leftLabel;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public Text getRightLabel() {
        return rightLabel;
    }

    public Button getValueButton() {
        return valueButton;
    }
}
