/*
 * A runnable animation that reports its length and whether it is still playing.
 */
package com.cyvovel.android.transition;

public interface Transition extends Runnable {

    public long getDuration();
    public boolean isRunning();
}
