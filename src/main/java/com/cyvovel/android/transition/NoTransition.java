package com.cyvovel.android.transition;

/**
 * Stub transition that implements the NullObject pattern to avoid NPEs when no
 * transition has occurred yet.
 * 
 */
class NoTransition implements Transition {

    final NavigationController owner;

    NoTransition(NavigationController navigationController) {
        this.owner = navigationController;
    }

    @Override
    public long getDuration() {
        // Zero duration and never running, so the first navigation call is never blocked.
        return 0;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void run() {
    }

}
