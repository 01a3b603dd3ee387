/*
 * Tracks which providers are on, then for each enabled one takes its last known fix and registers
 * this object for updates; the newest fix is passed on at once. When providers are on but none has
 * a fix, the callback hears nothing until onLocationChanged brings one. start and stop pair up:
 * stop removes every update request made for this listener.
 */
package com.cyvovel.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.analytics.EventTracker;

/**
 * Finds where the device is, from the GPS and network providers, and tells the callback: the last
 * known fix at once, later fixes as they come, or that there is none to be had.
 */
public class LocationProvider implements LocationListener {

    public interface LocationCallback {
        void onLocation(Location location);

        void onNoLocation();
    }

    private final LocationManager locationManager;
    private final LocationCallback callback;

    public LocationProvider(Context context, LocationCallback callback) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
    }

    /**
     * Needs the location permission; without it the providers count as off.
     */
    public void start() {
        boolean gpsEnabled = isEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = isEnabled(LocationManager.NETWORK_PROVIDER);
        EventTracker.trackLocationProviders(CyvovelApp.getInstance().getLocalUser(), gpsEnabled, networkEnabled);

        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (isEnabled(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newer fix by time, e.g. GPS at 1000 and network at 2000 keeps network;
                // equal times keep the GPS fix checked first.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
                // Updates come at most once a minute and after 100 m of movement; this overload
                // delivers them on the calling thread's Looper, so start needs a thread with one.
                locationManager.requestLocationUpdates(provider, DateUtils.MINUTE_IN_MILLIS, 100, this);
            }
        }
        if (last != null) {
            callback.onLocation(last);
        } else if (!gpsEnabled && !networkEnabled) {
            callback.onNoLocation();
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Reports no location only once both providers are off; losing one of two is ignored.
        if (!isEnabled(LocationManager.GPS_PROVIDER) && !isEnabled(LocationManager.NETWORK_PROVIDER)) {
            callback.onNoLocation();
        }
    }
}
