// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

public class VideoStreamDescriptor {
    private int maxWidth;
    private int maxHeight;
    private int maxFps;
    private boolean useAdaptation;

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public void setUseAdaptation(boolean useAdaptation) {
        this.useAdaptation = useAdaptation;
    }
}
