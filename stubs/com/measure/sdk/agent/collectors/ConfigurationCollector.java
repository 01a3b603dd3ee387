// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.collectors;

import java.util.Map;

/** Collects from the configuration's collector settings. */
public class ConfigurationCollector {
    private final Map<String, String> collectorConfig;

    public ConfigurationCollector(Map<String, String> collectorConfig) {
        this.collectorConfig = collectorConfig;
    }
}
