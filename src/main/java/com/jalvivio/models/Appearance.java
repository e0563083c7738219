/*
 * Holds a layout style whose variants arrive as a JSON list and are then looked up by id, with the
 * first listed variant as fallback for unknown ids.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Padding;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Appearance<V extends AppearanceVariant> {
  @JsonProperty
  String id;

  @JsonProperty
  Padding padding;

  @JsonProperty
  Frame frame;

  @JsonProperty("column_count")
  int columnCount;

  HashMap<String, V> variants = new HashMap<>();
  V defaultVariant = null;

  /**
   * With variants a and b set, a lookup of c returns a. Before any setVariants call, or when the
   * first list was empty, the result is null.
   */
  public V getVariantOrDefault(String variantId) {
    if (variants.containsKey(variantId))
      return variants.get(variantId);
    return defaultVariant;
  }

  @JsonProperty("variants")
  public void setVariants(List<V> variants) {
    this.variants.clear();

    // An empty list keeps the default from an earlier call; with duplicate ids the map keeps the
    // later entry while the default stays the first.
    if (variants.size() > 0) defaultVariant = variants.get(0);
    for (V v : variants) this.variants.put(v.getId(), v);
  }

  public int getColumnCount() {
    return columnCount;
  }

  public Frame getFrame() {
    return frame;
  }

  public String getId() { return id; }

  public Padding getPadding() {
    return padding;
  }
}
