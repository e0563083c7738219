/*
 * Screen widget, filled by Jackson, that holds a main image, a second image under the
 * parallax_image key, left and right buttons and an is_first flag, all exposed through getters.
 * Its UI hash joins the superclass hash with the two images and two buttons, and getItemIntId
 * reuses that hash, so the item id changes whenever one of those parts changes. prefetchMedia runs
 * the superclass prefetch first and then prefetches both images.
 */
package com.jalvivio.models.widgets;

import android.content.Context;

import com.jalvivio.models.Button;
import com.jalvivio.models.Image;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParallaxImageWidget extends ScreenWidget {

    public static final String TAG = ParallaxImageWidget.class.getSimpleName();

    @JsonProperty
    Image image;
    /**
     * When JSON omits is_first, the field initializer leaves it true.
     */
    @JsonProperty(value = "is_first", defaultValue = "true")
    boolean isFirst = true;
    @JsonProperty("parallax_image")
    Image parallaxImage;
    @JsonProperty("left_button")
    Button leftButton;
    @JsonProperty("right_button")
    Button rightButton;

    public Image getImage() {
        return image;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Image getParallaxImage() {
        return parallaxImage;
    }

    public Button getRightButton() {
        return rightButton;
    }

    @Override
    public int getUiHashCode() {
        // isFirst is not part of the hash, so two widgets that differ only in is_first get the
        // same hash and the same item id.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), image, leftButton, rightButton, parallaxImage);
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    @Override
    public void prefetchMedia(Context context) {
        super.prefetchMedia(context);
        // Both images go through ScreenUtils.prefetch even when one of them was absent from the
        // JSON and is still null.
        ScreenUtils.prefetch(image, context);
        ScreenUtils.prefetch(parallaxImage, context);
    }

    public boolean isFirst() {
        return isFirst;
    }

}
