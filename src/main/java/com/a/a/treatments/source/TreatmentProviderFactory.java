/*
 * Returns a new TreatmentProviderImpl bound to the given context on every call.
 */
package com.a.a.treatments.source;

import com.a.a.agent.AgentContext;

public class TreatmentProviderFactory {

    public static TreatmentProvider createProvider(AgentContext context) {
        return new TreatmentProviderImpl(context);
    }

}
