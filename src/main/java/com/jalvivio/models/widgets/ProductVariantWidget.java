/*
 * Widget that shows an image next to a count and a list of typed items, with image_left or
 * image_right as alignment values. Jackson picks each Item's subclass from its "type" property,
 * and each subclass gives a height either in dp through estimateHeight or in pixels through
 * computeHeightPx. Items carry their own margin and background, and their UI hash is built from
 * the base fields plus the fields of each subclass. initialUserDatas registers the widget with the
 * ScreenContext.
 */
package com.jalvivio.models.widgets;

import android.content.Context;

import com.jalvivio.models.Behavior;
import com.jalvivio.models.Button;
import com.jalvivio.models.HasSizeModel;
import com.jalvivio.models.HeightMeasureable;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Image;
import com.jalvivio.models.LabelsPolicy;
import com.jalvivio.models.Rating;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.SelectAmount;
import com.jalvivio.models.Text;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductVariantWidget extends ScreenWidget implements HasProductVariantItems {

    /**
     * alignmentType is a plain String, so these constants are just the values to compare it with;
     * other strings still deserialize.
     */
    public static final String ALIGNMENT_TYPE_IMAGE_LEFT = "image_left";

    public static final String ALIGNMENT_TYPE_IMAGE_RIGHT = "image_right";

    @JsonProperty
    Image image;

    @JsonProperty
    Text count;

    @JsonProperty("alignment_type")
    String alignmentType;

    @JsonProperty
    List<Item> items = new ArrayList<>();

    @JsonProperty("image_behavior")
    Behavior imageBehavior;

    public String getAlignmentType() {
        return alignmentType;
    }

    public Text getCount() {
        return count;
    }

    public Image getImage() {
        return image;
    }

    public Float getImageHeight() {
        // Returns 0 when there is no image; otherwise it unboxes image.getHeight(), which must
        // then be non-null.
        return image != null ? image.getHeight().floatValue() : 0f;
    }

    public Behavior getImageBehavior() {
        return imageBehavior;
    }

    @Override
    public List<Item> getItems() {
        return items;
    }

    @Override
    public void initialUserDatas(ScreenContext context) {
        context.putUserData(this);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Item.class, visible = true)
    @JsonSubTypes({
            @JsonSubTypes.Type(value = NameItem.class, name = Item.NAME),
            @JsonSubTypes.Type(value = ParamItem.class, name = Item.PARAM),
            @JsonSubTypes.Type(value = SpaceItem.class, name = Item.SPACE),
            @JsonSubTypes.Type(value = ButtonItem.class, name = Item.BUTTON),
            @JsonSubTypes.Type(value = RatingItem.class, name = Item.RATING),
            @JsonSubTypes.Type(value = SelectAmountItem.class, name = Item.SELECT_AMOUNT)
    })
    public static class Item implements Serializable, HasSizeModel, HeightMeasureable {

        // The JSON type name for ButtonItem is "button_value", not "button".
        public static final String BUTTON = "button_value";
        public static final String NAME = "name";

        public static final String PARAM = "param";
        public static final String RATING = "rating";
        public static final String SELECT_AMOUNT = "select_amount";
        public static final String SPACE = "space";
        @JsonProperty
        Background background;

        // Raw JSON kept as an ObjectNode, not bound to any model.
        @JsonProperty
        ObjectNode data;


        @JsonProperty("item_id")
        String itemId;
        @JsonProperty
        Margin margin;
        @JsonProperty
        String type;

        protected float getHorizontalMargin() {
            return margin != null ? margin.getHorizontal() : 0f;
        }

        protected float getVerticalMargin() {
            return margin != null ? margin.getVertical() : 0f;
        }

        // The base Item reports 0 for both measures, so the default Item and SpaceItem take no
        // height through these methods.
        @Override
        public int computeHeightPx(final Context context, final int widthPx) {
            return 0;
        }

        @Override
        public float estimateHeight() {
            return 0;
        }

        public Background getBackground() {
            return background;
        }

        public ObjectNode getData() {
            return data;
        }

        public String getItemId() {
            return itemId;
        }

        public Margin getMargin() {
            return margin;
        }

        public String getType() {
            return type;
        }

        // This is getUIHashCode with capital UI, a separate method from the widgets'
        // getUiHashCode; itemId and data are not part of it.
        public int getUIHashCode() {
            return UiHashcodeUtil.get(type, margin, background);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpaceItem extends Item {
        /**
         * Defaults to 0 when the JSON omits height; estimateHeight and computeHeightPx do not read
         * it.
         */
        @JsonProperty(defaultValue = "0")
        float height = 0;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NameItem extends Item {

        @JsonProperty
        Text title;

        @Override
        public int computeHeightPx(final Context context, final int widthPx) {
            // The title is measured at the width left after the horizontal margin, and then the
            // vertical margin is added. Example: widthPx 1000 with a 16 dp horizontal margin at
            // density 2 measures the title at 968 px, and an 8 dp vertical margin adds 16 px.
            // title must be non-null.
            return title.computeHeightPx(context, widthPx - ConversionUtils.dp2roundPx(context, getHorizontalMargin()))
                    + ConversionUtils.dp2roundPx(context, getVerticalMargin());
        }

        @Override
        public float estimateHeight() {
            // Same sum as computeHeightPx, but in dp and without any width limit.
            return title.estimateHeight() +getVerticalMargin();
        }

        public Text getTitle() {
            return title;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectAmountItem extends Item {

        @Override
        public float estimateHeight() {
            // Reports 0 in dp, and computeHeightPx is inherited as 0 too.
            return 0f;
        }


        @JsonProperty("select_amount")
        SelectAmount selectAmount;

        public SelectAmount getSelectAmount() {
            return selectAmount;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RatingItem extends Item {

        @JsonProperty
        Rating rating;

        @Override
        public float estimateHeight() {
            // rating must be non-null. Only the dp estimate is overridden here; computeHeightPx
            // still comes from Item.
            return rating.estimateHeight() + getVerticalMargin();
        }

        public Rating getRating() {
            return rating;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ButtonItem extends Item {
        @JsonProperty
        Text label;

        @JsonProperty
        Button button;

        @JsonProperty
        Icon icon;

        @Override
        public int computeHeightPx(final Context context, final int widthPx) {
            // The pixel height ignores widthPx and just converts the dp estimate. Example: a
            // tallest part of 40 dp plus an 8 dp vertical margin gives 48 dp, which is 96 px at
            // density 2.
            return ConversionUtils.dp2roundPx(context, estimateHeight());
        }

        @Override
        public float estimateHeight() {
            // Label, icon and button sit side by side, so the tallest one sets the height.
            return ScreenUtils.maxHeight(label, icon, button) + getVerticalMargin();
        }

        public Button getButton() {
            return button;
        }

        public Icon getIcon() {
            return icon;
        }

        public Text getLabel() {
            return label;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ParamItem extends Item {
        @JsonProperty("mask_icon")
        Icon maskIcon;

        @JsonProperty
        Icon icon;

        @JsonProperty
        Text prefix;

        @JsonProperty
        Text title;

        @JsonProperty
        Text value;

        /**
         * labelsPolicy feeds neither the height estimate nor the UI hash.
         */
        @JsonProperty("labels_policy")
        LabelsPolicy labelsPolicy;

        @Override
        public float estimateHeight() {
            // Prefix, title, value and both icons share one row, so the tallest of them plus the
            // vertical margin gives the height.
            return ScreenUtils.maxHeight(prefix, title, value, icon, maskIcon) + getVerticalMargin();
        }

        @Override
        public int getUIHashCode() {
            // Adds the icons and texts to the base type, margin and background hash.
            return UiHashcodeUtil.getWithSuper(super.getUIHashCode(), icon, maskIcon, prefix, title, value);
        }

        @Override
        public int computeHeightPx(final Context context, final int widthPx) {
            return ConversionUtils.dp2roundPx(context, estimateHeight());
        }

        public Icon getIcon() {
            return icon;
        }

        public LabelsPolicy getLabelsPolicy() {
            return labelsPolicy;
        }

        public Icon getMaskIcon() {
            return maskIcon;
        }

        public Text getPrefix() {
            return prefix;
        }

        public Text getTitle() {
            return title;
        }

        public Text getValue() {
            return value;
        }
    }
}
