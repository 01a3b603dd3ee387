/*
 * Carries seven device strings for set_device through plain getter and setter pairs, with no
 * constructor arguments and no defaults. Each setter replaces only its own field, and each getter
 * returns that field as stored.
 */
package com.cyvovel.android.model;

/**
 * The device as set_device reports it. Every field is null until set, and no setter validates or
 * normalises its value.
 */
public class PushDevice {

    private String phoneModel;
    private String manufacturer;
    private String osVersion;
    private String osType;
    /**
     * Setting the token again replaces the earlier one, and nothing in this class clears it.
     */
    private String pushToken;
    private String carrier;
    private String clientVersion;
    public String getPhoneModel() {
        return phoneModel;
    }
    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }
    public String getManufacturer() {
        return manufacturer;
    }
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public String getOsType() {
        return osType;
    }
    public void setOsType(String osType) {
        this.osType = osType;
    }
    public String getPushToken() {
        return pushToken;
    }
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
    public String getCarrier() {
        return carrier;
    }
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
    public String getClientVersion() {
        return clientVersion;
    }
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

}
