// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

public enum VideoCaptureDevice {
    FRONT_CAMERA("front");

    private final String id;

    VideoCaptureDevice(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
