/*
 * Search field widget read from JSON. It holds its look (container, icon, placeholder and input
 * text) along with its delay, minimum length and default value. Its item id is its UI hash, so the
 * id changes when any hashed setting changes.
 */
package com.jalvivio.models.widgets;

import android.annotation.SuppressLint;

import com.jalvivio.models.Container;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
public class SearchWidget extends ScreenWidget {

    @JsonProperty
    Container container;

    @JsonProperty
    Icon icon;

    /**
     * Declares its own value_type field, which hides the parent's. getValueType returns this
     * field, and unlike the parent's it has no "api" default.
     */
    @JsonProperty("value_type")
    String valueType;

    @JsonProperty("default_value")
    String defaultValue;

    @JsonProperty
    Text placeholder;

    /**
     * The field initializers supply 500 and 3 when the JSON omits delay or min_length. The
     * annotation's defaultValue is only metadata for Jackson.
     */
    @JsonProperty(defaultValue = "500")
    int delay = 500;

    @JsonProperty
    Text input;

    @JsonProperty(defaultValue = "3", value = "min_length")
    int minLength = 3;

    public Container getContainer() {
        return container;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public int getDelay() {
        return delay;
    }

    public Icon getIcon() {
        return icon;
    }

    public Text getInput() {
        return input;
    }

    /**
     * Ignores position. The int UI hash widens to long with sign extension, so a negative hash
     * gives a negative id.
     */
    @Override
    public long getItemId(final int position) {
        return getUiHashCode();
    }

    public int getMinLength() {
        return minLength;
    }

    public Text getPlaceholder() {
        return placeholder;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), container, defaultValue, delay, icon, input, minLength, placeholder, valueType);
    }

    @Override
    public String getValueType() {
        return valueType;
    }

    /**
     * An empty string counts as no default value, the same as null.
     */
    public boolean hasDefaultValue() {
        return defaultValue != null && !defaultValue.isEmpty();
    }

}
