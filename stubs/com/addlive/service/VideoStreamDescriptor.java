// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

public class VideoStreamDescriptor {
    public void setMaxWidth(int maxWidth) {
    }

    public void setMaxHeight(int maxHeight) {
    }

    public void setMaxFps(int maxFps) {
    }

    public void setUseAdaptation(boolean useAdaptation) {
    }
}
