/*
 * Contract for supplying a list of product data, a compound variant id and a template id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.product_data.ProductData;

import java.util.List;

public interface Templatable {
    List<ProductData> getProductData();
    String getCompoundVariantId();
    String getTemplateId();
}
