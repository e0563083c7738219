/*
 * Maps the JSON property app_id to id and ignores every other property.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Application {
  @JsonProperty("app_id")
  String id;

  public String getId() {
    return id;
  }
}
