// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.events;

import com.measure.sdk.EventBus;

public class DefaultEventBus implements EventBus {
}
