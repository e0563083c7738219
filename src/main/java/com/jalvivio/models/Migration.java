/*
 * Wraps the list of favourite products in a migration payload; the list is left out of serialized
 * JSON while it is null.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Migration {

    @JsonProperty ("favourite_products") @JsonInclude (JsonInclude.Include.NON_NULL) List<MigrationProduct> favouriteProducts;

    public void setFavouriteProducts (List<MigrationProduct> favouriteProducts) {
        this.favouriteProducts = favouriteProducts;
    }
}
