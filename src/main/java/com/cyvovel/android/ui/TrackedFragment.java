/*
 * A support Fragment base that reports each start and stop to New Relic's ApplicationStateMonitor
 * through the monitor's activity start and stop calls.
 */
package com.cyvovel.android.ui;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class TrackedFragment extends Fragment implements TraceFieldInterface {
    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

    /**
     * Required by TraceFieldInterface; the trace passed in is ignored.
     */
    @Override
    public void _nr_setTrace(Trace trace) {
    }
}
