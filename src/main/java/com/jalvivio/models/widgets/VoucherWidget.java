/*
 * A voucher card with a title, description, price, delete button, a data node and a list of items,
 * each with a background, icon, title and value. Value is a standalone holder for data, an error,
 * an item id, a title and a value string, and only its value can be changed after parsing. The
 * widget reports a fixed height estimate, and its UI hash, which includes the inherited error,
 * doubles as the item id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Rule;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoucherWidget extends ScreenWidget {

    /**
     * Holds data read from JSON. setValue is the only way to change its contents after parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Value {

        @JsonProperty
        ObjectNode data;

        /**
         * Omitted from written JSON when null.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        Rule.Error error;

        @JsonProperty("item_id")
        String itemId;

        /**
         * A null title is left out when this object is written as JSON.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty
        String title;

        @JsonProperty
        String value;

        public ObjectNode getData() {
            return data;
        }

        /**
         * WRITE_ONLY lets Jackson set error while reading JSON but leaves it out when writing.
         */
        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        public Rule.Error getError() {
            return error;
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * This field hides the inherited data field within this class, so getData returns the value
     * parsed here.
     */
    @JsonProperty
    ObjectNode data;

    @JsonProperty("delete_button")
    Button deleteButton;

    @JsonProperty
    Text description;

    @JsonProperty
    List<Item> items = new ArrayList<>();

    @JsonProperty
    Text price;

    @JsonProperty
    Text title;

    @Override
    public String getItemId() {
        // Returns the inherited itemId string; the long getItemId(int) overload below returns the
        // hash instead.
        return itemId;
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public ObjectNode getData() {
        return data;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public Text getDescription() {
        return description;
    }

    @Override
    public float getHeightEstimation(ScreenContext screenContext) {
        // Returns the same fixed value whatever the content or context, so more items or longer
        // text do not raise the estimate.
        return 71.2381f;
    }

    public List<Item> getItems() {
        return items;
    }

    public Text getPrice() {
        return price;
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        // Hashes the inherited error, the delete button, the description, the item list, the price
        // and the title; the data node is not part of it.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), deleteButton, description, error, items, price, title);
    }

    /**
     * One row of the voucher. Its hash covers background, title, value and icon, and it reaches
     * the widget's id through the items list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item implements UiHashcodeModel {
        @JsonProperty
        Background background;

        @JsonProperty
        Icon icon;

        @JsonProperty
        Text title;

        @JsonProperty
        Text value;

        public Background getBackground() {
            return background;
        }

        public Icon getIcon() {
            return icon;
        }

        public Text getTitle() {
            return title;
        }

        @Override
        public int getUiHashCode() {
            return UiHashcodeUtil.get(background, title, value, icon);
        }

        public Text getValue() {
            return value;
        }
    }

}
