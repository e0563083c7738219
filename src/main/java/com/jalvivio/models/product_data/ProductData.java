/*
 * Base model for product data entries that Jackson deserializes by type. The data_type property
 * picks the subclass: image, text, button, text_icon, select_amount or rating. A missing or
 * unmatched type falls back to a plain ProductData. Because the type property is visible, dataType
 * is filled in as well. Subclasses add their own fields and share the item, variant and data
 * identifiers and the raw data node.
 */
package com.jalvivio.models.product_data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonSubTypes({@JsonSubTypes.Type(value = ImageData.class, name = ProductData.TYPE_IMAGE),
        @JsonSubTypes.Type(value = TextData.class, name = ProductData.TYPE_TEXT),
        @JsonSubTypes.Type(value = ButtonData.class, name = ProductData.TYPE_BUTTON),
        @JsonSubTypes.Type(value = TextIconData.class, name = ProductData.TYPE_TEXT_ICON),
        @JsonSubTypes.Type(value = SelectAmountData.class, name = ProductData.TYPE_SELECT_AMOUNT),
        @JsonSubTypes.Type(value = RatingData.class, name = ProductData.TYPE_RATING)})
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "data_type",
        visible = true,
        defaultImpl = ProductData.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductData {

    // These strings must match the data_type values in the JSON. Only TYPE_SELECT_AMOUNT is
    // public, and the rest are package-private.
    static final String TYPE_IMAGE = "image";
    static final String TYPE_TEXT = "text";
    static final String TYPE_BUTTON = "button";
    static final String TYPE_TEXT_ICON = "text_icon";
    public static final String TYPE_SELECT_AMOUNT = "select_amount";
    static final String TYPE_RATING = "rating";

    // The field initializer makes a missing item_id an empty string rather than null. The
    // annotation's defaultValue is metadata only and does not fill the field.
    @JsonProperty(value = "item_id", defaultValue = "")
    String itemId = "";

    @JsonProperty("variant_id")
    String variantId;

    @JsonProperty("data_id")
    String dataId;

    @JsonProperty("data_type")
    String dataType;

    // The data key is kept as a raw Jackson tree and is not mapped to typed fields.
    @JsonProperty
    ObjectNode data;

    public ObjectNode getData() {
        return data;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getVariantId() {
        return variantId;
    }
}
