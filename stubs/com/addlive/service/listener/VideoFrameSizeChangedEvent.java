// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service.listener;

public class VideoFrameSizeChangedEvent {
    private final String sinkId;
    private final int width;
    private final int height;

    public VideoFrameSizeChangedEvent(String sinkId, int width, int height) {
        this.sinkId = sinkId;
        this.width = width;
        this.height = height;
    }

    public String getSinkId() {
        return sinkId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
