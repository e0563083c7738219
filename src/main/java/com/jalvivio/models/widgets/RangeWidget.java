/*
 * Range bar widget with a bar color, curve factor, delay, min and max labels, and two Range
 * values: the total span and the selected part of it. Its UI hash covers all these fields, and
 * getItemIntId returns that hash. Range supplies min, max and their difference.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Text;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RangeWidget extends ScreenWidget {
    @JsonProperty("bar_color")
    Color barColor;
    @JsonProperty("curve_factor")
    Float curveFactor = 1f;
    @JsonProperty
    Integer delay;
    @JsonProperty("max_label")
    Text maxLabel;
    @JsonProperty("min_label")
    Text minLabel;
    @JsonProperty
    Range selected;
    @JsonProperty
    Range total;

    public Color getBarColor() {
        return barColor;
    }

    public Float getCurveFactor() {
        return curveFactor;
    }

    public Integer getDelay() {
        return delay;
    }


    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Text getMaxLabel() {
        return maxLabel;
    }

    public Text getMinLabel() {
        return minLabel;
    }

    public Range getSelected() {
        return selected;
    }

    public Range getTotal() {
        return total;
    }

    @Override
    public int getUiHashCode() {
        // All seven fields feed the hash, including delay and curveFactor.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), barColor, curveFactor, delay, maxLabel, minLabel, selected, total);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Range implements UiHashcodeModel {
        /**
         * Missing bounds default to 0 and Double.MAX_VALUE, so a Range given only min or only max
         * stays open on the other side.
         */
        @JsonProperty(defaultValue = "0")
        double min = 0;
        @JsonProperty(defaultValue = "" + Double.MAX_VALUE)
        double max = Double.MAX_VALUE;

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }

        public double getRange() {
            // With the default bounds this returns Double.MAX_VALUE; it turns negative if max is
            // below min.
            return max - min;
        }

        @Override
        public int getUiHashCode() {
            // Two Ranges with equal bounds give the same hash.
            return UiHashcodeUtil.get(min, max);
        }
    }
}
