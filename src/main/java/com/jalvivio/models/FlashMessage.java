/*
 * Flash message with an item id, tags, a ttl and a widget list. Identity is the item id: equals
 * accepts another FlashMessage or a plain String. hasTagsIntersection filters messages by tag.
 */
package com.jalvivio.models;

import com.jalvivio.models.widgets.ScreenWidget;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlashMessage {

    @JsonProperty("item_id")
    String itemId;

    @JsonProperty
    List<String> tags;

    /**
     * Primitive int, so a message without "ttl" gets 0.
     */
    @JsonProperty
    int ttl;

    List<ScreenWidget> widgets = new ArrayList<>();

    /**
     * Compares by item id only, so a message with id "m1" equals any other message with "m1" and
     * also the string "m1"; List.indexOf and remove in FlashMessagesContainer rely on this.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FlashMessage) {
            return ((FlashMessage) obj).getItemId().equals(this.itemId);
        }
        if (obj instanceof String) {
            return obj.equals(this.itemId);
        }
        return false;
    }

    /**
     * False if either list is null; otherwise Spring's containsAny reports whether any filter tag
     * is also among this message's tags, so an empty filter list gives false.
     */
    public boolean hasTagsIntersection(List<String> filterTags) {
        if (filterTags == null || tags == null) {
            return false;
        } else {
            return CollectionUtils.containsAny(filterTags, getTags());
        }
    }

    //Getter
    public String getItemId() {
        return itemId;
    }

    //Getter
    public List<String> getTags() {
        return tags;
    }

    //Getter
    public int getTtl() {
        return ttl;
    }

    //Getter
    public List<ScreenWidget> getWidgets() {
        return widgets;
    }

}
