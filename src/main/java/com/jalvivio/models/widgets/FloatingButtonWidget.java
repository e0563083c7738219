/*
 * Holds the JSON settings of a floating button: its button, count text, container, alignment,
 * margin and whether it auto-hides. Alignment and margin are exposed through FloatingWidget, so
 * placement code can treat it like other floating widgets.
 */
package com.jalvivio.models.widgets;

import android.annotation.SuppressLint;

import com.jalvivio.models.Button;
import com.jalvivio.models.Container;
import com.jalvivio.models.Text;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Margin;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressLint("ParcelCreator")
public class FloatingButtonWidget extends ScreenWidget implements FloatingWidget {


    /**
     * Stays false when the JSON has no auto_hide key, because Jackson only overwrites fields
     * present in the input.
     */
    @JsonProperty(value = "auto_hide", defaultValue = "false")
    boolean autoHide = false;

    @JsonProperty
    Text count;

    @JsonProperty
    Button button;

    @JsonProperty
    Container container;

    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Margin margin;


    public Alignment getAlignment() {
        return alignment;
    }

    public Button getButton() {
        return button;
    }


    public Container getContainer() {
        return container;
    }

    public Text getCount() {
        return count;
    }

    public Margin getMargin() {
        return margin;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

}
