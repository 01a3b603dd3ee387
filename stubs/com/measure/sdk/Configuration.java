// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk;

import java.util.HashMap;
import java.util.Map;

/** The agent's configuration; the collector settings are handed to the configuration collector. */
public class Configuration {
    private final Map<String, String> collectorConfig = new HashMap<String, String>();

    public Map<String, String> getCollectorConfig() {
        return collectorConfig;
    }
}
