// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.platform;

public class PlatformInitOptions {
    private String storageDir;
    private long applicationId;

    public void setStorageDir(String storageDir) {
        this.storageDir = storageDir;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }
}
