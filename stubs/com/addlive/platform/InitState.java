// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.platform;

public enum InitState {
    INITIALIZED
}
