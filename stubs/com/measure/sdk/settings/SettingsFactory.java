// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.settings;

import com.a.a.agent.AgentContext;

public class SettingsFactory {

    /** Each call makes new settings, with no treatments yet. */
    public static Settings create(AgentContext context, boolean forceDebug) {
        return new Settings();
    }
}
