// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.collectors;

import java.util.ArrayList;
import java.util.List;

/** Keeps the registered collectors in order. */
public class DefaultCollectorRegistry implements CollectorRegistry {
    private final List<Object> collectors = new ArrayList<Object>();

    @Override
    public synchronized void register(Object collector) {
        collectors.add(collector);
    }
}
