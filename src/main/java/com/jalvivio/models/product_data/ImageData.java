/*
 * Image-typed product data read from JSON: the images array is turned into a map keyed by each
 * image's size type, and the labels are kept as a list. Both collections start empty, so a missing
 * key leaves an empty collection rather than null.
 */
package com.jalvivio.models.product_data;

import com.jalvivio.models.ImageLabel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageData extends ProductData {

    @JsonProperty
    Map<String, Image> images = new HashMap<>();

    @JsonProperty("labels")
    List<ImageLabel> imageLabels = new ArrayList<>();

    /**
     * Jackson sends the images array through this setter, so the map is rebuilt from the list. Two
     * images with the same size type keep only the later one, so two "large" entries leave only
     * the second.
     */
    @JsonProperty("images")
    public void setImages(List<Image> newImages) {
        // Clearing first removes entries left by an earlier call, so the map reflects only the
        // latest list.
        images.clear();
        for (Image image : newImages) {
            images.put(image.getSizeType(), image);
        }
    }

    public List<ImageLabel> getImageLabels() {
        return imageLabels;
    }

    public Map<String, Image> getImages() {
        return images;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image {

        @JsonProperty
        String url;

        @JsonProperty("size_type")
        String sizeType;

        public String getSizeType() {
            return sizeType;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The hash is taken from a formatted string of the url and the size type, so a null field
         * is formatted as the text null.
         */
        @Override
        public int hashCode() {
            return String.format(Locale.US, "Image{url=%s type=%s}", url, sizeType).hashCode();
        }
    }

}
