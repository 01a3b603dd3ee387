package com.a.a.treatments.source;

import com.measure.sdk.treatments.Treatment;

import java.util.Map;

/**
 * TreatmentManager requires a non-null map and reads each value's id.
 */
public interface TreatmentProvider {

    /**
     * Return a map of keyed treatments.
     *
     */
    public Map<String, Treatment> getTreatments();

}
