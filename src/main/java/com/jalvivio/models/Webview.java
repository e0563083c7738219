/*
 * Describes web content read from JSON: a URL, a raw JSON data node, link handling settings and
 * settings under the chrome_custom_tabs key. It has only getters and is not a Parcelable.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Webview {

    @JsonProperty
    String url;

    @JsonProperty
    ObjectNode data;

    @JsonProperty(value = "link_handling")
    LinkHandling linkHandling;

    @JsonProperty(value = "chrome_custom_tabs")
    ChromeCustomTabs customTabs;

    public ChromeCustomTabs getCustomTabs() {
        return customTabs;
    }

    public ObjectNode getData() {
        return data;
    }

    public LinkHandling getLinkHandling() {
        return linkHandling;
    }

    public String getUrl() {
        return url;
    }

}
