// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.loader;

import android.content.Context;

import com.measure.sdk.Configuration;

public class DefaultLoader implements Loader {
    private final Context context;
    private final Configuration configuration;

    public DefaultLoader(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
    }
}
