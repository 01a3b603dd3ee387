// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.storage;

import java.util.HashMap;
import java.util.Map;

/** String values by key, in memory. */
public class KeyValueStore {
    private final Map<String, String> values = new HashMap<String, String>();

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
