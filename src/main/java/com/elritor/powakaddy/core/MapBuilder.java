/*
 * Builds a HashMap through chained put calls. getEntries returns the live map, so later puts on
 * the builder still change it.
 */
package com.elritor.powakaddy.core;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<KeyType, ValueType> {
    private Map<KeyType, ValueType> entries;

    public MapBuilder() {
        entries = new HashMap();
    }

    public MapBuilder<KeyType, ValueType> put(KeyType key, ValueType value) {
        entries.put(key, value);
        return this;
    }

    public Map<KeyType, ValueType> getEntries() {
        return entries;
    }
}
