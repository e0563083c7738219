/*
 * Widget that carries a list of product data and a template id, which it exposes through
 * Templatable. Its compound variant id merges the variant ids of all products into one
 * order-independent string. initialUserDatas registers the widget itself with the ScreenContext.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.product_data.ProductData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductWidget extends ScreenWidget implements Templatable {
    @JsonProperty("product_data")
    List<ProductData> productData = new ArrayList<>();

    @JsonProperty("template_id")
    String templateId;


    @Override
    public String getCompoundVariantId() {
        int xorHash = 0;
        // XOR makes the result independent of order, and products with a null variant id are
        // skipped. Two products with the same id cancel each other out, so ids A, A, B give the
        // same result as B alone.
        for (ProductData productData : productData) {
            if (productData.getVariantId() != null)
                xorHash ^= productData.getVariantId().hashCode();
        }
        // Concatenation turns the int into a decimal string, which can be negative.
        return xorHash + "";
    }

    @Override
    public List<ProductData> getProductData() {
        return productData;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    @Override
    public void initialUserDatas(ScreenContext context) {
        context.putUserData(this);
    }
}
