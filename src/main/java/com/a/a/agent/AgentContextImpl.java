/*
 * Builds one of each agent service and hands this context to the factories that need it, in a
 * fixed order inside the constructor, then starts two named background tasks. A factory can read
 * only the services assigned before it runs. The session store is the only field that is not
 * final. reset replaces the store with a new one from the same factory and clears the harvest
 * cache, while every other service stays for the object's lifetime.
 */
package com.a.a.agent;

import android.content.Context;

import com.measure.sdk.BackgroundTasks;
import com.measure.sdk.Configuration;
import com.measure.sdk.EventBus;
import com.measure.sdk.agent.cache.HarvestCache;
import com.measure.sdk.agent.cache.HarvestCacheFactory;
import com.measure.sdk.agent.collectors.AppContextCollector;
import com.measure.sdk.agent.collectors.CollectorRegistry;
import com.measure.sdk.agent.collectors.ConfigurationCollector;
import com.measure.sdk.agent.collectors.DefaultCollectorRegistry;
import com.measure.sdk.agent.collectors.DeviceInfoCollector;
import com.measure.sdk.agent.collectors.RuntimeCollector;
import com.measure.sdk.agent.loader.DefaultLoader;
import com.measure.sdk.agent.loader.Loader;
import com.measure.sdk.agent.session.SessionStore;
import com.measure.sdk.agent.session.SessionStoreFactories;
import com.measure.sdk.agent.session.SessionStoreFactory;
import com.measure.sdk.agent.util.DeviceInfo;
import com.measure.sdk.events.DefaultEventBus;
import com.measure.sdk.settings.Settings;
import com.measure.sdk.settings.SettingsFactory;

import java.util.Map;

public class AgentContextImpl implements AgentContext {

    private final EventBus eventBus;

    private final DeviceInfo deviceInfo;



    private final HarvestCache harvestCache;

    private final CollectorRegistry collectors;

    private final Settings settings;

    private final Configuration configuration;

    private final Loader loader;

    private final SessionStoreFactory sessionStoreFactory;

    /**
     * Not final because reset replaces it with a new store from sessionStoreFactory.
     */
    private SessionStore session;

    /**
     * Gives each created context its own new DefaultEventBus; callers that need a specific bus use
     * the constructor instead.
     */
    public static AgentContext create(Configuration configuration, Context context, DeviceInfo deviceInfo, boolean forceDebug,
            Map<String, String> cacheOverrides) {
        return new AgentContextImpl(configuration, context, new DefaultEventBus(), deviceInfo, forceDebug, cacheOverrides);
    }

    public AgentContextImpl (Configuration configuration,  Context appContext, EventBus eventBus,
            DeviceInfo deviceInfo, boolean forceDebug, Map<String, String> cacheOverrides) {
        this.configuration = configuration;

        this.eventBus = eventBus;

        this.deviceInfo = deviceInfo;

        // The loader is built first, from the application context and configuration, before any
        // service that receives this context.
        loader = new DefaultLoader(appContext, configuration);

        sessionStoreFactory = SessionStoreFactories.defaultFactory();
        // The factory receives this before collectors, harvest cache and settings are assigned, so
        // those getters still return null at this point.
        session = sessionStoreFactory.create(this);

        // set up the collectors
        collectors = new DefaultCollectorRegistry();
        collectors.register(new DeviceInfoCollector(deviceInfo));
        collectors.register(new AppContextCollector(appContext));
        // Dereferences configuration, so a null configuration throws NullPointerException here if
        // it has not already failed earlier.
        collectors.register(new ConfigurationCollector(configuration.getCollectorConfig()));
        collectors.register(new RuntimeCollector());

        // Built after the four collectors are registered, so the cache factory can reach them
        // through getCollectors; getSettings still returns null at this point.
        harvestCache = HarvestCacheFactory.create(this, cacheOverrides);

        // Settings come last among the services, so at this point every getter except getSettings
        // returns the value assigned above.
        settings = SettingsFactory.create(this, forceDebug);

        // start submitting measurements
        BackgroundTasks.start(appContext, "SubmitMeasurements");

        // check for configuration changes
        BackgroundTasks.start(appContext, "SyncConfiguration");
    }

    @Override
    public HarvestCache getHarvestCache() {
        return harvestCache;
    }

    @Override
    public SessionStore getSessionStore() {
        return session;
    }

    @Override
    public CollectorRegistry getCollectors() {
        return collectors;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public Loader getLoader() {
        return loader;
    }

    @Override
    public void reset() {
        // Unlike in the constructor, the factory now receives a fully built context, settings
        // included; the new session is assigned before the cache is cleared.
        session = sessionStoreFactory.create(this);
        harvestCache.clear();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
