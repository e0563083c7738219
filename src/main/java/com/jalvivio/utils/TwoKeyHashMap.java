package com.jalvivio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values looked up by two string keys, e.g. a section id and a template id.
 */
public class TwoKeyHashMap<V> {

    private final HashMap<String, HashMap<String, V>> map = new HashMap<>();

    public V get(String firstKey, String secondKey) {
        HashMap<String, V> values = map.get(firstKey);
        return values != null ? values.get(secondKey) : null;
    }

    /**
     * Adds the values under firstKey; entries already there with other second keys stay.
     */
    public void putAll(String firstKey, Map<String, V> values) {
        HashMap<String, V> existing = map.get(firstKey);
        if (existing == null) {
            existing = new HashMap<>();
            map.put(firstKey, existing);
        }
        existing.putAll(values);
    }

    public void clear() {
        map.clear();
    }
}
