// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.cache;

import com.a.a.agent.AgentContext;

import java.util.Map;

public class HarvestCacheFactory {

    /** Each call makes a new, empty cache. */
    public static HarvestCache create(AgentContext context, Map<String, String> overrides) {
        return new HarvestCache();
    }
}
