// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service.listener;

import com.addlive.service.MediaType;

public class UserStateChangedEvent {
    private final long userId;
    private final boolean connected;
    private final String videoSinkId;
    private final boolean videoPublished;
    private final MediaType mediaType;

    public UserStateChangedEvent(long userId, boolean connected, String videoSinkId, boolean videoPublished, MediaType mediaType) {
        this.userId = userId;
        this.connected = connected;
        this.videoSinkId = videoSinkId;
        this.videoPublished = videoPublished;
        this.mediaType = mediaType;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getVideoSinkId() {
        return videoSinkId;
    }

    public boolean isVideoPublished() {
        return videoPublished;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
