// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.collectors;

import android.content.Context;

/** Collects from the application context. */
public class AppContextCollector {
    private final Context context;

    public AppContextCollector(Context context) {
        this.context = context;
    }
}
