// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service.listener;

public interface AddLiveServiceListener {
    void onVideoFrameSizeChanged(VideoFrameSizeChangedEvent event);

    void onConnectionLost(ConnectionLostEvent event);

    void onUserEvent(UserStateChangedEvent event);

    void onMediaStreamEvent(UserStateChangedEvent event);
}
