/*
 * Models one widget item read from JSON, where the "type" property picks the concrete subclass and
 * each subclass fixes which appearance variant type its appearances list holds. Jackson reads the
 * same "type" value into the type field because the type info is visible, and unknown JSON
 * properties are ignored. A type name not listed among the subtypes falls to the Void default, so
 * Jackson yields null for it instead of failing. Callers then pick one appearance by index through
 * getAppearance, which wraps the index around the list.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Appearance;
import com.jalvivio.models.AppearanceVariant;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
        // Each name here must equal one of the TYPE_ constants below, and the JSON "type" value
        // must match it exactly for that subclass to be chosen.
        @JsonSubTypes.Type(value = WidgetItem.Image.class, name = WidgetItem.TYPE_IMAGE),
        @JsonSubTypes.Type(value = WidgetItem.Text.class, name = WidgetItem.TYPE_TEXT),
        @JsonSubTypes.Type(value = WidgetItem.Button.class, name = WidgetItem.TYPE_BUTTON),
        @JsonSubTypes.Type(value = WidgetItem.TextIcon.class, name = WidgetItem.TYPE_TEXT_ICON),
        @JsonSubTypes.Type(value = WidgetItem.SelectAmount.class, name = WidgetItem.TYPE_SELECT_AMOUNT),
        @JsonSubTypes.Type(value = WidgetItem.Rating.class, name = WidgetItem.TYPE_RATING),
})
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME, property = "type", visible = true, defaultImpl = Void.class)
public abstract class WidgetItem<APPEARANCE_VARIANT_CLASS extends AppearanceVariant> {

    // Discriminator values compared against the incoming "type" property; changing one changes
    // which JSON items map to which subclass.
    public static final String TYPE_BUTTON = "button";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TEXT_ICON = "text_icon";
    public static final String TYPE_SELECT_AMOUNT = "select_amount";
    public static final String TYPE_RATING = "rating";

    @JsonProperty
    String id;

    // Filled from the same property used for subtype dispatch, so it always holds the name that
    // selected this subclass.
    @JsonProperty
    String type;

    // May be null or empty when the JSON omits it or sends an empty array; getAppearance handles
    // both.
    @JsonProperty
    List<Appearance<APPEARANCE_VARIANT_CLASS>> appearances;


    // Returns null when there are no appearances; otherwise wraps the index, for example with 3
    // appearances idx 7 gives 7 % 3 = 1 and idx -1 gives -1 % 3 = -1, which becomes -1 + 3 = 2.
    public Appearance<APPEARANCE_VARIANT_CLASS> getAppearance(int idx) {
        if (appearances == null || appearances.isEmpty())
            return null;
        // wrap the index around the list, also for negative values
        idx = idx % appearances.size();
        // Java's remainder keeps the sign of the dividend, so a negative index needs the extra
        // list size added to land in range.
        return appearances.get(idx < 0 ? idx + appearances.size() : idx);
    }

    public String getId() {
        return id;
    }


    public String getType() {
        return type;
    }


    // The subclasses add no members; each one only binds the generic appearance variant type that
    // Jackson uses when reading appearances.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Button extends WidgetItem<AppearanceVariant.Button> {
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image extends WidgetItem<AppearanceVariant.Image> {
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rating extends WidgetItem<AppearanceVariant.Rating> {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectAmount extends WidgetItem<AppearanceVariant.SelectAmount> {
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Text extends WidgetItem<AppearanceVariant.Text> {
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TextIcon extends WidgetItem<AppearanceVariant.TextIcon> {
    }


}
