/*
 * Stores each location fix on MainActivity's user and saves that user through UserStorage, and
 * tells the activity when no fix is available.
 */
package com.cyvovel.android.activity;

import android.location.Location;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.util.LocationProvider;
import com.cyvovel.android.util.UserStorage;

class LocationUpdateListener implements LocationProvider.LocationCallback {
    final MainActivity activity;

    LocationUpdateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onLocation(Location location) {
        // Fixes that arrive before user is set are dropped.
        if (activity.user != null) {
            activity.user.setLocation(location);
            UserStorage.saveUser(CyvovelApp.getInstance(), activity.user);
        }
    }

    @Override
    public void onNoLocation() {
        // onLocationUnavailable fires only when the user has no earlier location, so a stored
        // location stays in use.
        if (activity.user.getLocation() == null) activity.onLocationUnavailable();
    }
}
