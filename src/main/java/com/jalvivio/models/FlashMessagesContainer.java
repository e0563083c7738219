/*
 * Holds a list of flash messages and applies append and remove updates from another container of
 * the same type. Updates match messages by item id through FlashMessage.equals. The tag queries
 * return the ids or messages that share at least one tag with the filter.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FlashMessagesContainer implements UpdatableObjectsContainer<FlashMessagesContainer> {

    @JsonProperty(value = "item_id", defaultValue = "")
    protected String itemId;

    @JsonProperty("messages")
    List<FlashMessage> flashMessages = new ArrayList<>();

    /**
     * Collects ids of messages sharing a tag with the filter into a set, so repeated ids collapse;
     * a null filter yields an empty set.
     */
    public Set<String> getItemIds(List<String> tags) {
        Set<String> ids = new HashSet<>();
        for (FlashMessage message : flashMessages) {
            if (message.hasTagsIntersection(tags)) {
                ids.add(message.getItemId());
            }
        }
        return ids;
    }

    /**
     * itemId must be non-null because equals is called on it; returns the first message with that
     * id, or null if none.
     */
    public FlashMessage getMessage(String itemId) {
        for (FlashMessage message : flashMessages) {
            if (itemId.equals(message.getItemId())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Keeps list order and repeats; a null filter list returns an empty list.
     */
    public List<FlashMessage> getMessages(List<String> tags) {
        List<FlashMessage> messages = new ArrayList<>();
        for (FlashMessage message : flashMessages) {
            if (message.hasTagsIntersection(tags)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * indexOf finds an existing message by item id. New ids are appended at the end, and existing
     * ones are replaced in place only when forceToReplace is set. E.g. current [m1,m2] with update
     * [m2',m3] gives [m1,m2,m3] when false and [m1,m2',m3] when true.
     */
    @Override
    public void handleAppendUpdate(FlashMessagesContainer updateModel, boolean forceToReplace) {
        for (FlashMessage message : updateModel.flashMessages) {
            int messageIndex = flashMessages.indexOf(message);
            if (messageIndex == -1) {
                flashMessages.add(message);
            } else {
                if (forceToReplace) {
                    flashMessages.set(messageIndex, message);
                }
            }
        }
    }

    /**
     * remove(Object) drops only the first message equal by item id for each incoming message; ids
     * that are not present are ignored.
     */
    @Override
    public void handleRemoveUpdate(FlashMessagesContainer updatableObject) {
        for (FlashMessage message : updatableObject.flashMessages) {
            flashMessages.remove(message);
        }
    }

    //Getter
    public List<FlashMessage> getFlashMessages() {
        return flashMessages;
    }

    //Getter
    public String getItemId() {
        return itemId;
    }

    @Override
    public Map<String, Object> getUpdatableObjects() {
        return null;
    }


}
