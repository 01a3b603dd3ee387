package com.cyvovel.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counts down to the next free flik. Free fliks come once per recharge interval; the start of
 * the running interval is kept in the default preferences.
 */
public class FliksTimer {

    private final SharedPreferences preferences;
    private final long intervalMillis;

    public FliksTimer(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        intervalMillis = FliksConfigStore.loadConfig(context).rechargeIntervalMillis;
    }

    public long getRemainingMillis() {
        long now = System.currentTimeMillis();
        long intervalStart = preferences.getLong("flik_interval_start", now);
        // When an interval has run out the next one starts where it ended.
        if (intervalStart == now || now - intervalStart >= intervalMillis) {
            intervalStart = now - (now - intervalStart) % intervalMillis;
            preferences.edit().putLong("flik_interval_start", intervalStart).apply();
        }
        return intervalStart + intervalMillis - now;
    }
}
