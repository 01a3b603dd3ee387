package com.cyvovel.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.api.ApiRequestQueue;
import com.cyvovel.android.image.ImageUrlBuilder;
import com.cyvovel.android.model.PushDevice;
import com.cyvovel.android.model.CyvovelDatabase;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.UserStorage;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;
import java.io.IOException;

/**
 * The application object: the one request queue, database and local user, the session and the
 * server the app talks to.
 */
public class CyvovelApp extends Application {

    private static CyvovelApp instance;

    private ApiRequestQueue requestQueue;
    private CyvovelDatabase database;
    private LocalUser localUser;
    private File mediaDirectory;
    private MixpanelAPI mixpanel;
    private volatile String gcmRegistrationId;
    // 0 means no session is open.
    private long sessionId;
    private int environment;
    private int resumedActivities;

    public static CyvovelApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mediaDirectory = getDir("media", Context.MODE_PRIVATE);
        // The database comes before the user, because loadUser reads the user's photos from it.
        database = new CyvovelDatabase(this);
        requestQueue = new ApiRequestQueue(this);
        localUser = UserStorage.loadUser(this);
        environment = PreferenceManager.getDefaultSharedPreferences(this).getInt("environment", 0);
        // The push registration id, which register_facebook and set_device send, is asked for off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    gcmRegistrationId = GoogleCloudMessaging.getInstance(CyvovelApp.this).register(getString(R.string.gcm_sender_id));
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        }).start();
    }

    public ApiRequestQueue getApi() { return requestQueue; }

    public CyvovelDatabase getDatabase() { return database; }

    public LocalUser getLocalUser() { return localUser; }
    public LocalUser getCurrentUser() { return localUser; }

    public File getMediaDirectory() { return mediaDirectory; }

    public String getGcmRegistrationId() { return gcmRegistrationId; }

    /**
     * The device as set_device reports it.
     */
    public PushDevice getPushDevice() {
        PushDevice device = new PushDevice();
        device.setPhoneModel(Build.MODEL);
        device.setManufacturer(Build.MANUFACTURER);
        device.setOsVersion(Build.VERSION.RELEASE);
        device.setOsType("android");
        device.setPushToken(gcmRegistrationId);
        device.setCarrier(((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        device.setClientVersion(getVersionName());
        return device;
    }

    public synchronized MixpanelAPI getMixpanel() {
        if (mixpanel == null) {
            mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        }
        return mixpanel;
    }

    public ImageUrlBuilder getImageUrlBuilder() {
        return new ImageUrlBuilder();
    }

    /**
     * The server of the current environment, ending in "/". The setting cyvovel.api.url names the
     * server of environment 0, cyvovel.api.url.N that of environment N.
     */
    public String getApiUrl() {
        String url = System.getProperty("cyvovel.api.url", "http://localhost:8080/api/");
        return environment == 0 ? url : System.getProperty("cyvovel.api.url." + environment, url);
    }

    /**
     * The S3 service the video messages are stored on; the setting cyvovel.s3.url.
     */
    public String getS3Endpoint() {
        return System.getProperty("cyvovel.s3.url", "https://s3.amazonaws.com");
    }

    public String getS3Bucket() {
        return "cyvovel-videos";
    }

    public long getSessionId() { return sessionId; }

    public void setSessionId(long sessionId) { this.sessionId = sessionId; }

    public void setEnvironment(int environment) {
        this.environment = environment;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("environment", environment).apply();
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Test mode is the tests' to set: the setting cyvovel.test.mode.
     */
    public boolean isTestMode() {
        return Boolean.getBoolean("cyvovel.test.mode");
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void activityResumed() { resumedActivities++; }
    public void activityPaused() { resumedActivities--; }

    /**
     * Forgets the signed-in user and everything stored for it. The session id stays: the
     * stop_session queued just before still sends it, and clears it when done.
     */
    public void clearSession() {
        database.clearAll();
        UserStorage.clearUser(this);
        localUser = UserStorage.loadUser(this);
    }

    /**
     * Drops what came from the server before switching environments; the saved user is loaded
     * again.
     */
    public void reset() {
        database.clearAll();
        sessionId = 0;
        localUser = UserStorage.loadUser(this);
    }
}
