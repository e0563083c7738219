/*
 * Text-typed product data that carries one string value from JSON, which is null when the key is
 * absent.
 */
package com.jalvivio.models.product_data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TextData extends ProductData {

    @JsonProperty
    String value;

    public String getValue() {
        return value;
    }
}
