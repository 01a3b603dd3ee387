// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.platform;

public class InitStateChangedEvent {
    private final InitState state;

    public InitStateChangedEvent(InitState state) {
        this.state = state;
    }

    public InitState getState() {
        return state;
    }
}
