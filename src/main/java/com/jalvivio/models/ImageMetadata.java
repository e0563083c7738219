/*
 * Collects facts about an image file through setters: names, mime type, size, pixel frame and full
 * path. The class has no getters, so these values are read only through their JSON properties.
 * Frame holds integer width and height.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageMetadata {
    @JsonProperty
    String filename;
    /**
     * Defaults to image/jpeg until setMime or the JSON supplies another type.
     */
    @JsonProperty
    String mime = "image/jpeg";
    @JsonProperty
    long size;
    @JsonProperty
    Frame frame;
    @JsonProperty("full_path")
    String fullPath;
    @JsonProperty("local_filename")
    String localFilename;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setLocalFilename(String localFilename) {
        this.localFilename = localFilename;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Frame {
        @JsonProperty
        int width;
        @JsonProperty
        int height;

        /**
         * The no-argument constructor lets Jackson create a Frame and then fill width and height
         * from JSON.
         */
        public Frame() {
        }

        public Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
