/*
 * Gives access to the shared agent services: configuration, harvest cache, session store,
 * collector registry, device info, loader and settings. It also declares a reset operation, whose
 * effect is left to each implementation.
 */
package com.a.a.agent;

import com.measure.sdk.Configuration;
import com.measure.sdk.agent.cache.HarvestCache;
import com.measure.sdk.agent.collectors.CollectorRegistry;
import com.measure.sdk.agent.loader.Loader;
import com.measure.sdk.agent.session.SessionStore;
import com.measure.sdk.agent.util.DeviceInfo;
import com.measure.sdk.settings.Settings;

public interface AgentContext {

    public Configuration getConfiguration();

    public HarvestCache getHarvestCache();

    public SessionStore getSessionStore();

    public CollectorRegistry getCollectors();

    public DeviceInfo getDeviceInfo();

    public Loader getLoader();

    public void reset();

    public Settings getSettings();
}
