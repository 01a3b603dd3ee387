// Stand-in for the measure SDK (com.measure.sdk), which cannot be had: a small in-memory replacement, no network.
package com.measure.sdk.agent.collectors;

import com.measure.sdk.agent.util.DeviceInfo;

/** Collects from the device info. */
public class DeviceInfoCollector {
    private final DeviceInfo deviceInfo;

    public DeviceInfoCollector(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
