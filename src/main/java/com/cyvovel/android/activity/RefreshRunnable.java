/*
 * Wraps MainActivity.refresh in a Runnable so that it can be posted or scheduled.
 */
package com.cyvovel.android.activity;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
