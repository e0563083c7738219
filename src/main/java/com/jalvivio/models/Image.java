/*
 * Describes an image placed by url or local id, with size, margin, radius and behavior; it is read
 * from JSON and is Java-Serializable. getPath resolves the source like Icon's: a non-empty url
 * first, then the id as a .png under the icons directory (with a warning logged when the extension
 * had to be added), otherwise null. hashCode and toString use only url, id, width and height.
 * getUiHashCode adds margin, radius and behavior, and getUiHashCodeWithoutId drops the id.
 */
package com.jalvivio.models;

import android.content.Context;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Image implements Serializable, UiHashcodeModel {
    private static final String TAG = "Image";

    @JsonProperty
    String url;

    @JsonProperty
    String id;

    @JsonProperty
    Float width;

    @JsonProperty
    Float height;

    @JsonProperty
    Margin margin;

    @JsonProperty
    Behavior behavior;

    /**
     * 0 when the JSON omits radius; unlike width and height it is a primitive, so it is never
     * null.
     */
    @JsonProperty(defaultValue = "0")
    float radius = 0;

    public Image() {
    }

    @JsonIgnore
    public String getPath(Context context) {
        if (this.url != null && !this.url.isEmpty()) {
            return this.url;
        }

        if (this.id != null && !this.id.isEmpty()) {
            String imageId = this.id;
            if (!imageId.endsWith(".png")) {
                Logger.log(Logger.PRIORITY.WARN, TAG, "wrong image id, missing extension .png");
                imageId += ".png";
            }

            File iconEntry = new File(JalvivioApplication.getIconsDir(context), imageId);
            return iconEntry.getAbsolutePath();
        }

        return null;
    }

    @JsonIgnore
    @Override
    public int hashCode() {
        // %f prints a null Float as "null". For example, url null, id "a.png" and no size hash the
        // string "Image{url=null id=a.png size=nullxnull}".
        return String.format(Locale.US, "Image{url=%s id=%s size=%fx%f}", this.url, this.id, this.width, this.height).hashCode();
    }

    @JsonIgnore
    @Override
    public String toString() {
        // Ends with hashCode(), which is built from the same four values shown before it.
        return String.format(Locale.US, "Image{url=%s id=%s size=%fx%f} %d", this.url, this.id, this.width, this.height, this.hashCode());
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public Float getHeight() {
        return height;
    }

    public Margin getMargin() {
        return margin;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(url, id, width, height, margin, radius, behavior);
    }

    public int getUiHashCodeWithoutId() {
        return UiHashcodeUtil.get(url, width, height, margin, radius, behavior);
    }

    @JsonIgnore
    public String getUrl() {
        return url;
    }

    public Float getWidth() {
        return width;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    @JsonIgnore
    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Float width) {
        this.width = width;
    }
}
