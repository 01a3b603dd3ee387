// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.cache;

import java.util.ArrayList;
import java.util.List;

/** The measurements harvested and not yet submitted. */
public class HarvestCache {
    private final List<Object> measurements = new ArrayList<Object>();

    public synchronized void add(Object measurement) {
        measurements.add(measurement);
    }

    public synchronized int size() {
        return measurements.size();
    }

    public synchronized void clear() {
        measurements.clear();
    }
}
