// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

public class ConnectionDescriptor {
    private boolean autopublishAudio;
    private boolean autopublishVideo;
    private String scopeId;
    private String url;
    private VideoStreamDescriptor videoStream;
    private AuthDetails authDetails;

    public void setAutopublishAudio(boolean autopublishAudio) {
        this.autopublishAudio = autopublishAudio;
    }

    public void setAutopublishVideo(boolean autopublishVideo) {
        this.autopublishVideo = autopublishVideo;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoStream(VideoStreamDescriptor videoStream) {
        this.videoStream = videoStream;
    }

    public AuthDetails getAuthDetails() {
        return authDetails;
    }

    public void setAuthDetails(AuthDetails authDetails) {
        this.authDetails = authDetails;
    }
}
