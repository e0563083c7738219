/*
 * Widget that holds a Rating and a RatingInteraction read from JSON. Its UI hash joins the
 * superclass hash with both values, and getItemIntId returns that hash, so the list item id
 * changes whenever either part changes.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Rating;
import com.jalvivio.models.RatingInteraction;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingWidget extends ScreenWidget {
    @JsonProperty
    Rating rating;
    @JsonProperty("rating_interaction")
    RatingInteraction ratingInteraction;

    public Rating getRating() {
        return rating;
    }

    public RatingInteraction getRatingInteraction() {
        return ratingInteraction;
    }

    @Override
    public int getUiHashCode() {
        // Both fields are hashed after the superclass hash, as the other widgets here do.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), rating, ratingInteraction);
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }
}
