/*
 * A content page read from JSON, with an id, title, url, rank and a tac flag.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Page {

    @JsonProperty ("id") Integer id;
    @JsonProperty ("title") String title;
    @JsonProperty ("url") String url;
    @JsonProperty ("tac") Boolean tac = false;
    @JsonProperty Integer rank;

    public Integer getId () {
        return this.id;
    }

    public Integer getRank () {
        return this.rank;
    }

    public String getTitle () {
        return this.title;
    }

    public String getUrl () {
        return this.url;
    }

    public Boolean isTac () {
        // Returns the boxed field, which is false unless the JSON sets it; an explicit JSON null
        // leaves it null, so unboxing it would throw.
        return this.tac;
    }
}
