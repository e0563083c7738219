/*
 * A base style entry with an id and an opacity, plus nested subclasses that each add one kind of
 * element style: button, image, text, select amount, text with icon, or rating. These are the
 * types that Appearance can hold as its variants.
 */
package com.jalvivio.models;

import com.jalvivio.models.appearance.Alignment;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Nested subclasses reuse the names of top-level models, so their fields spell out
 * com.jalvivio.models to reach the top-level type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppearanceVariant {
  @JsonProperty
  String id;

  @JsonProperty(defaultValue = "1")
  float alpha = 1f;

  public float getAlpha() {
    return alpha;
  }

  public String getId() {
    return id;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Button extends AppearanceVariant {
    @JsonProperty
    com.jalvivio.models.Button button;

    public com.jalvivio.models.Button getButton() {
      return button;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Image extends AppearanceVariant {
    /**
     * As with alpha, the initializer supplies the 0 default, and radiusSet starts as an empty list
     * rather than null.
     */
    @JsonProperty(defaultValue = "0")
    float radius = 0;

    @JsonProperty("radius_set")
    List<Float> radiusSet = new ArrayList<>();

    @JsonProperty("size_type")
    String sizeType;

    public float getRadius() {
      return radius;
    }

    public List<Float> getRadiusSet() {
      return radiusSet;
    }

    public String getSizeType() {
      return sizeType;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Text extends AppearanceVariant {
    @JsonProperty
    com.jalvivio.models.Text label;

    public com.jalvivio.models.Text getLabel() {
      return label;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class SelectAmount extends AppearanceVariant {
    @JsonProperty("select_amount")
    com.jalvivio.models.SelectAmount selectAmount;

    public com.jalvivio.models.SelectAmount getSelectAmount() {
      return selectAmount;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class TextIcon extends AppearanceVariant {
    @JsonProperty
    com.jalvivio.models.Text label;

    @JsonProperty
    com.jalvivio.models.Icon icon;

    /**
     * The icon anchor and the overall alignment are separate JSON properties, although both use
     * the same Alignment type.
     */
    @JsonProperty("icon_anchor")
    Alignment iconAnchor;

    @JsonProperty
    Alignment alignment;

    public Alignment getAlignment() {
      return alignment;
    }

    /**
     * Icon has no nested namesake here, so this is the top-level com.jalvivio.models.Icon.
     */
    public Icon getIcon() {
      return icon;
    }

    public Alignment getIconAnchor() {
      return iconAnchor;
    }

    public com.jalvivio.models.Text getLabel() {
      return label;
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Rating extends AppearanceVariant {
    @JsonProperty
    com.jalvivio.models.Rating rating;

    public com.jalvivio.models.Rating getRating() {
      return rating;
    }
  }
}
