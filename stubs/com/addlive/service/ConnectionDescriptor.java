// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

public class ConnectionDescriptor {
    private String scopeId;

    public void setAutopublishAudio(boolean autopublishAudio) {
    }

    public void setAutopublishVideo(boolean autopublishVideo) {
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public void setUrl(String url) {
    }

    public void setVideoStream(VideoStreamDescriptor videoStream) {
    }

    public void setAuthDetails(AuthDetails authDetails) {
    }
}
