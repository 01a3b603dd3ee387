package com.cyvovel.android.model;

import android.location.Location;
import android.os.Build;

/**
 * Class representing the current user of the device
 */
public class LocalUser extends User {

    private String platform = "android";
    private int campaignId = 1;
    private String status = "ACTIVE";
    private boolean notificationsEnabled = true;

    private String email;
    private String password;
    private String facebookAccessToken;
    private String accessToken;
    private String gcmRegistrationId;
    private int fliksCount;

    private int fractionalFliks;

    private android.location.Location location;
    /**
     * Whether the local user has registered
     */
    private boolean registered;

    /**
     * The device id that set_device returned
     */
    private long deviceId;

    /**
     * Every field keeps its declared default: platform "android", campaignId 1, status "ACTIVE",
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
        // with the source. location is copied by reference, so both users hold the same Location
        // object.
        super(user);
        this.email = user.getEmail();
        this.password = user.getPassword();
        this.facebookAccessToken = user.getFacebookAccessToken();
        this.accessToken = user.getAccessToken();
        this.gcmRegistrationId = user.getGcmRegistrationId();
        this.fliksCount = user.getFliksCount();
        this.platform = user.getPlatform();
        this.fractionalFliks = user.getFractionalFliks();
        // On a device whose model starts with "Mi-", the getter returns 2, so the copy stores 2
        // whatever the source held.
        this.campaignId = user.getCampaignId();
        this.location = user.getLocation();
        this.registered = user.isRegistered();
        this.status = user.getStatus();
        this.deviceId = user.getDeviceId();
        this.notificationsEnabled = user.isNotificationsEnabled();
    }

    public String getEmail(){
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public int getFliksCount() {
        return fliksCount;
    }

    public void setFliksCount(int fliksCount) {
        this.fliksCount = fliksCount;
    }

    public int getFractionalFliks() {
        return fractionalFliks;
    }

    public void setFractionalFliks(int fractionalFliks) {
        this.fractionalFliks = fractionalFliks;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * On devices whose model starts with "Mi-", the value passed to setCampaignId is ignored and 2
     * is always returned.
     */
    public int getCampaignId() {
        // Devices whose model name starts with "Mi-" are reported as type 2
        if (Build.MODEL.startsWith("Mi-")) {
            return 2;
        }
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public android.location.Location getLocation() {
        return location;
    }

    /**
     * Sets the device location, kept apart from User's seeks.
     */
    public void setLocation(android.location.Location location) {
        this.location = location;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    /**
     * The base fields are cleared first. platform, campaignId, location, deviceId and
     * notificationsEnabled keep their current values, and status returns to its initial "ACTIVE".
     */
    @Override
    public void reset() {
        super.reset();
        setEmail(null);
        setPassword(null);
        setFacebookAccessToken(null);
        setAccessToken(null);
        setGcmRegistrationId(null);
        setFliksCount(0);
        setFractionalFliks(0);
        setStatus("ACTIVE");
        setRegistered(false);
    }
}
