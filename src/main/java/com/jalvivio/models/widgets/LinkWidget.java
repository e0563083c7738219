/*
 * Model for a link shown as an image and a title view with an alignment, read from JSON. Before
 * display it prefetches its image after the base class's media, and its item id is the hash of the
 * title view, alignment and image plus the inherited fields.
 */
package com.jalvivio.models.widgets;

import android.content.Context;

import com.jalvivio.models.Image;
import com.jalvivio.models.TitleView;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkWidget extends ScreenWidget {


    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Image image;

    @JsonProperty("title_view")
    TitleView titleView;

    @Override
    public void prefetchMedia(final Context context) {
        // Keeps the base class's prefetching in place before adding this widget's own image.
        super.prefetchMedia(context);
        ScreenUtils.prefetch(image, context);
    }


    public Alignment getAlignment() {
        return alignment;
    }


    public Image getImage() {
        return image;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), titleView, alignment, image);
    }
}
