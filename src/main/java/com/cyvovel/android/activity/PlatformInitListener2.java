package com.cyvovel.android.activity;

import com.addlive.platform.InitProgressChangedEvent;
import com.addlive.platform.InitStateChangedEvent;
import com.addlive.platform.PlatformInitListener;

/**
 * Forwards platform init state changes to the VideoCallManager. Progress updates are dropped and
 * never reach the manager.
 */
class PlatformInitListener2 implements PlatformInitListener {
    final VideoCallManager outer;

    PlatformInitListener2(VideoCallManager videoCallManager) {
        outer = videoCallManager;
    }

    @Override
    public void onInitProgressChanged(InitProgressChangedEvent event) {
    }

    @Override
    public void onInitStateChanged(InitStateChangedEvent event) {
        outer.onInitStateChanged(event);
    }
}
