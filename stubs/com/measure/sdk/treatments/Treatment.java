// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.treatments;

/** One treatment (a test variation), known by its id. */
public class Treatment {
    private final long id;

    public Treatment(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
