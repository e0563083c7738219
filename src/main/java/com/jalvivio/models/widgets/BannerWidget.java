/*
 * Banner carousel widget registered under the type name banner. It holds a list of banners, an
 * optional paginator, a paralax width ratio and autoscroll settings, which are read from JSON with
 * defaults taken from the field initializers.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Banner;
import com.jalvivio.models.Paginator;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("banner")
public class BannerWidget extends ScreenWidget {

    @JsonProperty(value = "items")
    List<Banner> banners = new ArrayList<>();

    /**
     * The defaults come from the field initializers, because the annotation defaultValue strings
     * do not fill fields.
     */
    @JsonProperty(value = "paralax_width_ratio", defaultValue = "1.5")
    float paralaxWidthRatio = 1.5f;

    /**
     * Interval and duration are boxed Floats, so an explicit JSON null replaces the 4.0 and 0.5
     * defaults with null, while absent keys keep the defaults.
     */
    @JsonProperty(defaultValue = "4.0", value = "autoscroll_interval")
    Float autoscrollInterval = 4.0f;

    @JsonProperty(defaultValue = "0.5", value = "autoscroll_duration")
    Float autoscrollDuration = 0.5f;

    @JsonProperty(defaultValue = "true")
    boolean autoscroll = true;

    @JsonProperty
    Paginator paginator;

    public Float getAutoscrollDuration() {
        return autoscrollDuration;
    }

    public Float getAutoscrollInterval() {
        return autoscrollInterval;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Paginator getPaginator() {
        return paginator;
    }

    public float getParalaxWidthRatio() {
        return paralaxWidthRatio;
    }

    /**
     * The autoscroll settings are left out of the hash, so changing them keeps the same item id.
     * The paralax ratio is included.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), banners, paginator, paralaxWidthRatio);
    }

    public boolean isAutoscroll() {
        return autoscroll;
    }

}
