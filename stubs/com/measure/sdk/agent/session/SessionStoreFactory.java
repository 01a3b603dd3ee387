// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.session;

import com.a.a.agent.AgentContext;

public interface SessionStoreFactory {

    SessionStore create(AgentContext context);
}
