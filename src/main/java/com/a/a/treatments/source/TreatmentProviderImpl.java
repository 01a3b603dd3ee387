package com.a.a.treatments.source;

import com.a.a.agent.AgentContext;
import com.measure.sdk.treatments.Treatment;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns the treatments held in the context's settings, as a copy taken at the time of the call.
 */
public class TreatmentProviderImpl implements TreatmentProvider {

    private final AgentContext context;

    public TreatmentProviderImpl(AgentContext context) {
        this.context = context;
    }

    @Override
    public Map<String, Treatment> getTreatments() {
        return new HashMap<String, Treatment>(context.getSettings().getTreatments());
    }

}
