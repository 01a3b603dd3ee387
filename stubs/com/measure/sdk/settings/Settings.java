// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.settings;

import com.measure.sdk.treatments.Treatment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The agent's settings, among them the treatments applied to this user, by key. */
public class Settings {
    private final Map<String, Treatment> treatments = new ConcurrentHashMap<String, Treatment>();

    public Map<String, Treatment> getTreatments() {
        return treatments;
    }
}
