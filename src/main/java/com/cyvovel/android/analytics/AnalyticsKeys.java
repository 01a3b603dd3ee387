package com.cyvovel.android.analytics;

/**
 * Property names used as Mixpanel super-property keys; registeredKey, seeksKey and genderKey are
 * read by Launcher and EventTracker.
 */
public class AnalyticsKeys {
    public static String genderKey = "Gender";
    public static String seeksKey = "Seeks";
    public static String ageKey = "age";
    public static String campaignKey ="campaign";
    public static String registeredKey = "Registered";
}
