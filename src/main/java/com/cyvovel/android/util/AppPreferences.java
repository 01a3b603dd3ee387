/*
 * Three one-time flags, each read and written under its own fixed key. Every call fetches the
 * default shared preferences anew, so the class holds no state and calls may come in any order.
 */
package com.cyvovel.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept in the default preferences, the store UserStorage uses. Each is false until set.
 */
public class AppPreferences {

    public static boolean isAppInstallEventSent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_install_event_sent", false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after already sees the new value; no write error is reported.
     */
    public static void setAppInstallEventSent(Context context, boolean sent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("app_install_event_sent", sent).apply();
    }

    public static boolean isInviteFriendsDialogShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("invite_friends_dialog_shown", false);
    }

    public static void setInviteFriendsDialogShown(Context context, boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("invite_friends_dialog_shown", shown).apply();
    }

    public static boolean isLikeInfoShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("like_info_shown", false);
    }

    public static void setLikeInfoShown(Context context, boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("like_info_shown", shown).apply();
    }
}
