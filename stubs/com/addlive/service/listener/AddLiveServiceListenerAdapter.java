// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service.listener;

public class AddLiveServiceListenerAdapter implements AddLiveServiceListener {
    @Override
    public void onVideoFrameSizeChanged(VideoFrameSizeChangedEvent event) {
    }

    @Override
    public void onConnectionLost(ConnectionLostEvent event) {
    }

    @Override
    public void onUserEvent(UserStateChangedEvent event) {
    }

    @Override
    public void onMediaStreamEvent(UserStateChangedEvent event) {
    }
}
