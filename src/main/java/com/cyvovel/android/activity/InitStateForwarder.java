/*
 * Listens to platform initialization and forwards each state change to
 * VideoCallManager.onInitStateChanged.
 */
package com.cyvovel.android.activity;

import com.addlive.platform.InitProgressChangedEvent;
import com.addlive.platform.InitStateChangedEvent;
import com.addlive.platform.PlatformInitListener;

class InitStateForwarder implements PlatformInitListener {
    final VideoCallManager manager;

    InitStateForwarder(VideoCallManager videoCallManager) {
        manager = videoCallManager;
    }

    /**
     * Progress updates are ignored, so only state changes reach the manager.
     */
    @Override
    public void onInitProgressChanged(InitProgressChangedEvent event) {
    }

    @Override
    public void onInitStateChanged(InitStateChangedEvent event) {
        manager.onInitStateChanged(event);
    }
}
