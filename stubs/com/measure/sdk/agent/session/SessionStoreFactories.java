// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.session;

import com.a.a.agent.AgentContext;

public class SessionStoreFactories {

    /** A factory that starts a new session on each create. */
    public static SessionStoreFactory defaultFactory() {
        return new SessionStoreFactory() {
            @Override
            public SessionStore create(AgentContext context) {
                return new SessionStore();
            }
        };
    }
}
