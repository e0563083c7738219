/*
 * Identifies one favourite product for serialization by a product id and an optional variant id; a
 * null variant id is left out of the JSON output.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MigrationProduct {

    @JsonProperty ("product_id") String productId;
    @JsonInclude (JsonInclude.Include.NON_NULL) @JsonProperty ("variant_id") String variantId;

    public MigrationProduct (String productId, String variantId) {
        this.productId = productId;
        this.variantId = variantId;
    }

    /**
     * The no-argument constructor lets Jackson build an instance before it fills the fields.
     */
    public MigrationProduct () {

    }

    public void setProductId (String productId) {
        this.productId = productId;
    }

    public void setVariantId (String variantId) {
        this.variantId = variantId;
    }
}
