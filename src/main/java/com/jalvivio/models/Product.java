package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Product model listed for the reader warm-up; the code reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {

    public Product() {
    }
}
