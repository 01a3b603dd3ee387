// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk;

import android.content.Context;

import java.util.logging.Logger;

/**
 * Runs each named task on a background thread of its own. There is no network here, so a task has
 * nothing to submit or fetch: it only logs that it ran.
 */
public class BackgroundTasks {

    public static void start(Context context, final String taskName) {
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getLogger("BackgroundTasks").fine(taskName + " ran offline");
            }
        }, taskName);
        task.setDaemon(true);
        task.start();
    }
}
