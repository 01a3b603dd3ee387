package com.cyvovel.android.model;

import android.location.Location;
import android.os.Build;

/**
 * Class representing the current user of the device
 */
public class LocalUser extends User {

    // Device other details
    private String platform = "android";
    private int deviceType = 1;
    private String status = "ACTIVE";
    private boolean notificationsEnabled = true;

    private String pushToken;
    private String deviceId;
    private String appVersion;
    private String osVersion;
    private String locale;
    private int sessionCount;

    private int unreadCount;

    private android.location.Location location2;
    /**
     * Flag indicating if the local user has a pending sync
     */
    private boolean syncPending;

    /**
     * Record the last user sync
     */
    private long lastSync;

    /**
     * Every field keeps its declared default: platform "android", deviceType 1, status "ACTIVE",
     * notifications enabled.
     */
    public LocalUser() {
        super();
    }

    /**
     * Make a copy of the user object provided
     * 
     * @param user
     */
    public LocalUser(LocalUser user) {
        // Base fields are copied first by User(User), so the photo and message lists are shared
        // with the source. location2 is copied by reference, so both users hold the same Location
        // object.
        super(user);
        this.pushToken = user.getEmail();
        this.deviceId = user.getDeviceId();
        this.appVersion = user.getAppVersion();
        this.osVersion = user.getOsVersion();
        this.locale = user.getLocale();
        this.sessionCount = user.getSessionCount();
        this.platform = user.getPlatform();
        this.unreadCount = user.getUnreadCount();
        // On a device whose model starts with "Mi-", the getter returns 2, so the copy stores 2
        // whatever the source held.
        this.deviceType = user.getDeviceType();
        this.location2 = user.getLocation2();
        this.syncPending = user.isRegistered();
        this.status = user.getStatus();
        this.lastSync = user.getLastSync();
        this.notificationsEnabled = user.isNotificationsEnabled();
    }

    public String getEmail(){
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * On devices whose model starts with "Mi-", the value passed to setDeviceType is ignored and 2
     * is always returned.
     */
    public int getDeviceType() {
        // Devices whose model name starts with "Mi-" are reported as type 2
        if (Build.MODEL.startsWith("Mi-")) {
            return 2;
        }
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public android.location.Location getLocation2() {
        return location2;
    }

    /**
     * Sets the device location, kept apart from User's seeks.
     */
    public void setLocation(android.location.Location location) {
        this.location2 = location;
    }

    public boolean isRegistered() {
        return syncPending;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    /**
     * The base fields are cleared first. platform, deviceType, location2, lastSync and
     * notificationsEnabled keep their current values, and status returns to its initial "ACTIVE".
     */
    @Override
    public void reset() {
        super.reset();
        setPushToken(null);
        setDeviceId(null);
        setAppVersion(null);
        setOsVersion(null);
        setLocale(null);
        setSessionCount(0);
        setUnreadCount(0);
        setStatus("ACTIVE");
        setSyncPending(false);
    }
}
