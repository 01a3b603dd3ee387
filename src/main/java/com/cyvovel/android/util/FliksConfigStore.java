/*
 * Stores the eleven CallConfig fields as ints in the default preferences and rebuilds them on
 * load; FliksTimer reads its recharge interval through loadConfig. Load and save must use the same
 * key for each field, since a key changed in only one of them makes load fall back to the default.
 * Several keys differ from the field names, such as limit under recharge_amount and
 * durationSeconds under seconds_per_flik.
 */
package com.cyvovel.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the CallConfig in the default preferences.
 */
public class FliksConfigStore {

    /**
     * Never null: values not stored yet keep CallConfig's defaults.
     */
    public static CallConfig loadConfig(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A fresh CallConfig supplies the fallback for each getInt, so an unstored key keeps its
        // default; changes to the returned object stay unsaved until saveConfig.
        CallConfig config = new CallConfig();
        config.lastCriticalVersion = prefs.getInt("last_critical_version", config.lastCriticalVersion);
        config.initialFliks = prefs.getInt("initial_fliks", config.initialFliks);
        config.fliksForInviteAccepted = prefs.getInt("fliks_for_invite_accepted", config.fliksForInviteAccepted);
        config.fliksPerInvite = prefs.getInt("fliks_for_invite", config.fliksPerInvite);
        config.invitesRequired = prefs.getInt("invites_required", config.invitesRequired);
        config.limit = prefs.getInt("recharge_amount", config.limit);
        config.imagesPerFlik = prefs.getInt("images_per_flik", config.imagesPerFlik);
        config.rechargeIntervalMillis = prefs.getInt("recharge_interval_millis", config.rechargeIntervalMillis);
        config.maxFliks = prefs.getInt("max_fliks_count", config.maxFliks);
        config.durationSeconds = prefs.getInt("seconds_per_flik", config.durationSeconds);
        config.fliksPerPurchase = prefs.getInt("fliks_per_purchase", config.fliksPerPurchase);
        return config;
    }

    public static void saveConfig(Context context, CallConfig config) {
        // One editor writes all fields in a single apply(), so a later loadConfig in this process
        // sees the whole set at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("last_critical_version", config.lastCriticalVersion)
                .putInt("initial_fliks", config.initialFliks)
                .putInt("fliks_for_invite_accepted", config.fliksForInviteAccepted)
                .putInt("fliks_for_invite", config.fliksPerInvite)
                .putInt("invites_required", config.invitesRequired)
                .putInt("recharge_amount", config.limit)
                .putInt("images_per_flik", config.imagesPerFlik)
                .putInt("recharge_interval_millis", config.rechargeIntervalMillis)
                .putInt("max_fliks_count", config.maxFliks)
                .putInt("seconds_per_flik", config.durationSeconds)
                .putInt("fliks_per_purchase", config.fliksPerPurchase)
                .apply();
    }
}
