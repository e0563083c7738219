/*
 * Models a "set_image" widget read from JSON: an interaction, image labels, a paginator, a
 * parallax setting, a title view and a list of nested widgets, each exposed through a getter. The
 * nested Parallax type holds a single type string that defaults to "top" and hashes only that
 * string. The widget's UI hash, which getItemIntId also returns, is built from the parent's hash
 * alone.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.ImageLabel;
import com.jalvivio.models.Interaction;
import com.jalvivio.models.Paginator;
import com.jalvivio.models.TitleView;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("set_image")
public class SetImageWidget extends ScreenWidget {

    @JsonProperty
    Interaction interaction;

    /**
     * Read from the JSON key "labels"; the empty list stays in place when the key is absent.
     */
    @JsonProperty("labels")
    List<ImageLabel> imageLabels = new ArrayList<>();

    @JsonProperty
    Paginator paginator;

    @JsonProperty
    Parallax parallax;

    @JsonProperty("title_view")
    TitleView titleView;

    /**
     * Starts empty, so a response without widgets gives an empty list to iterate.
     */
    @JsonProperty
    List<ScreenWidget> widgets = new ArrayList<>();

    public List<ImageLabel> getImageLabels() {
        return imageLabels;
    }

    public Interaction getInteraction() {
        return interaction;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public Paginator getPaginator() {
        return paginator;
    }

    public Parallax getParallax() {
        return parallax;
    }

    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public int getUiHashCode() {
        // Only the parent's hash is passed; none of this class's own fields are included, so
        // changing them leaves the int item id unchanged.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode());
    }

    public List<ScreenWidget> getWidgets() {
        return widgets;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Parallax implements UiHashcodeModel {

        public static final String TYPE_TOP = "top";

        /**
         * Stays "top" when the JSON carries no type key.
         */
        @JsonProperty
        String type = TYPE_TOP;

        public String getType() {
            return type;
        }

        @Override
        public int getUiHashCode() {
            return UiHashcodeUtil.get(type);
        }
    }

}
