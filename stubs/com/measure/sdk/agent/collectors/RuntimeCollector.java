// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.collectors;

/** Collects from the running VM. */
public class RuntimeCollector {
}
