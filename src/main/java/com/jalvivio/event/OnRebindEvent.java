/*
 * Holds a set of item ids and answers whether a given id is among them.
 */
package com.jalvivio.event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnRebindEvent {
    Set<String> itemIds;

    /**
     * The given set is stored by reference and not copied.
     */
    public OnRebindEvent(Set<String> itemIds) {
        this.itemIds = itemIds;
    }

    /**
     * The list is copied into a HashSet, which drops duplicates and makes contains a hash lookup.
     */
    public OnRebindEvent(List<String> itemIds) {
        this.itemIds = new HashSet<>(itemIds);
    }

    public boolean contains(String dataItemId) {
        return itemIds.contains(dataItemId);
    }
}
