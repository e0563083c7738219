/*
 * Segmented toggle widget read from JSON. It holds a list of segments, each with a label, a
 * selected flag and a behavior, plus the selector's color and height and a shared text style. Its
 * item id is its UI hash, which is computed over the segment list together with the selector and
 * text style fields.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Behavior;
import com.jalvivio.models.Text;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SegmentToggleWidget extends ScreenWidget {

    @JsonProperty
    List<Segment> segments = new ArrayList<>();

    /**
     * autoSelect is left out of getUiHashCode, so two widgets that differ only in it share an item
     * id.
     */
    @JsonProperty(defaultValue = "false", value = "auto_select")
    boolean autoSelect;

    @JsonProperty("text_style")
    Text textStyle;

    @JsonProperty("selector_bck")
    Color selectorBck;

    /**
     * A boxed Float, so an explicit null in the JSON stays null. Otherwise the initializer
     * supplies 2.
     */
    @JsonProperty(defaultValue = "2", value = "selector_height")
    Float selectorHeight = 2f;

    public SegmentToggleWidget() {
    }

    /**
     * Position is ignored, and the id is the UI hash widened to long.
     */
    @Override
    public long getItemId(final int position) {
        return getUiHashCode();
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public Color getSelectorBck() {
        return selectorBck;
    }

    public Float getSelectorHeight() {
        return selectorHeight;
    }

    public Text getTextStyle() {
        return textStyle;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), segments, selectorBck, selectorHeight, textStyle);
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Segment implements UiHashcodeModel {

        @JsonProperty
        Text label;

        @JsonProperty("is_selected")
        boolean isSelected;

        @JsonProperty("behavior")
        Behavior behavior;

        public Behavior getBehavior() {
            return behavior;
        }

        public Text getLabel() {
            return label;
        }

        /**
         * isSelected is part of the hash, so setSelected changes the segment's hash.
         */
        @Override
        public int getUiHashCode() {
            return UiHashcodeUtil.get(label, isSelected, behavior);
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
