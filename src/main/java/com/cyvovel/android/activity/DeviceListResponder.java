/*
 * Passes the list of capture devices that the service returns to
 * VideoCallManager.onCaptureDevicesListed.
 */
package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.Device;
import com.addlive.service.UIThreadResponder;

import java.util.List;

class DeviceListResponder extends UIThreadResponder {
    final VideoCallManager manager;

    DeviceListResponder(VideoCallManager videoCallManager, Activity activity) {
        super(activity);
        manager = videoCallManager;
    }

    @Override
    protected void handleResult(final Object result) {
        // The cast is unchecked: only the List type is checked here, so a wrong element type shows
        // up later, where elements are read.
        onDevicesReceived((List<Device>) result);
    }

    protected void onDevicesReceived(List<Device> devices) {
        manager.onCaptureDevicesListed(devices);
    }

    /**
     * Errors are dropped, so when listing fails onCaptureDevicesListed is not called and the
     * manager gets no notice.
     */
    @Override
    protected void handleError(final int reason, final String description) {
    }
}
