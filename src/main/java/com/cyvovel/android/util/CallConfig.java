package com.cyvovel.android.util;

/**
 * The fliks settings the server sends with get_user_info (system_settings). The values here are
 * used until the first answer arrives.
 */
public class CallConfig {
    public int lastCriticalVersion = 0;
    public int initialFliks = 25;
    public int fliksForInviteAccepted = 1;
    public int fliksPerInvite = 1;
    public int invitesRequired = 1;
    // Free fliks are recharged while the user holds fewer than this.
    public int limit = 5;
    public int imagesPerFlik = 1;
    public int rechargeIntervalMillis = 3600 * 1000;
    public int maxFliks = 10;
    // One flik lasts this long in a call.
    public int durationSeconds = 60;
    public int fliksPerPurchase = 5;
}
