/*
 * Widget whose label is driven by a content type (countdown, current_time or unknown), together
 * with an interval, a format string and start and end values. Its height estimate is the label
 * height, floored at 0, plus padding.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicContentWidget extends ScreenWidget {

    public enum TYPE {
        countdown, current_time, unknown
    };

    /**
     * A missing content_type falls back to unknown. Unless the mapper is configured otherwise,
     * Jackson rejects an unrecognized string instead of using this default.
     */
    @JsonProperty(value = "content_type", defaultValue = "unknown")
    TYPE contentType = TYPE.unknown;

    /**
     * Defaults to 1 when interval is absent, and the annotation default is metadata only.
     */
    @JsonProperty(value = "interval", defaultValue = "1")
    int interval = 1;

    @JsonProperty(value = "format")
    String format;

    @JsonProperty
    Text label;

    @JsonProperty(value = "start_value")
    int startValue;

    @JsonProperty(value = "end_value")
    int endValue;

    @Override
    public float getHeightEstimation(ScreenContext context) {
        float sumHeight = ScreenUtils.sumHeight(label);
        // A negative label height is clamped to 0 before padding is added, so the estimate is
        // never below the padding.
        if (0.0F > sumHeight) {
            sumHeight = 0.0F;
        }

        return sumHeight + getPaddingHeight();
    }

    public TYPE getContentType() {return contentType;}
    public int getEndValue() {return endValue;}
    public String getFormat() {return format;}
    public int getInterval() {return interval;}

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Text getLabel() {return label;}

    public int getStartValue() {return startValue;}

    /**
     * The content type is left out of the hash, while the label, the start and end values, the
     * interval and the format are included.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), label, startValue, endValue, interval, format);
    }

}
