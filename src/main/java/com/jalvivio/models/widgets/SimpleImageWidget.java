/*
 * Wraps a single image read from JSON, plus a scale transformation that defaults to center-inside.
 * prefetchMedia runs the parent's prefetch and then hands the image to ScreenUtils.prefetch.
 * getHeightEstimation adds the image height to the padding height, and the UI hash of the parent
 * hash and the image doubles as the item id.
 */
package com.jalvivio.models.widgets;

import android.content.Context;

import com.jalvivio.models.Image;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleImageWidget extends ScreenWidget {

    @JsonProperty
    Image image;

    /**
     * Left out of getUiHashCode, so changing it through setTransformation does not change the item
     * id.
     */
    ScreenUtils.TRANSFORMATION transformation = ScreenUtils.TRANSFORMATION.CENTER_INSIDE;

    @Override
    public void prefetchMedia(Context context) {
        super.prefetchMedia(context);
        // Runs after the parent's prefetch, so any inherited media is queued first.
        ScreenUtils.prefetch(image, context);
    }

    @Override
    public float getHeightEstimation(final ScreenContext screenContext) {
        float paddingHeight = getPaddingHeight();
        // Example: a padding height of 16 and an image height of 120 give 136; with no image only
        // the 16 counts.
        return paddingHeight + (image != null ? image.getHeight().floatValue() : 0);
    }

    public Image getImage() {
        return image;
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public ScreenUtils.TRANSFORMATION getTransformation() {
        return transformation;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), image);
    }

    public void setTransformation(ScreenUtils.TRANSFORMATION transformation) {
        this.transformation = transformation;
    }
}
