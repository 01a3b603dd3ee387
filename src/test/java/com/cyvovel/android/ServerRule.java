package com.cyvovel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.api.CyvovelService;
import com.cyvovel.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts the stand-in server on a free port and points the app at it (System properties
 * cyvovel.api.url, cyvovel.s3.url, and http.proxyHost/http.proxyPort for the S3 store) before the
 * test and its @Before methods run; getApiUrl() reads the setting for each request. {@link #runServices()} does the work the app handed to
 * CyvovelService.
 */
public class ServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        // The support library's one broadcast manager keeps the receivers of earlier tests' activities.
        Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        server = StandInServer.start();
        System.setProperty("cyvovel.api.url", server.apiUrl());
        System.setProperty("cyvovel.s3.url", server.s3Url());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.objectPort()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("cyvovel.api.url");
        System.clearProperty("cyvovel.s3.url");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public StandInServer server() {
        return server;
    }

    /**
     * Runs each start of CyvovelService the app made (and those these make in turn) through the
     * service's own onHandleIntent, in order, delivering the broadcasts after each one.
     */
    public void runServices() throws Exception {
        Method onHandleIntent = CyvovelService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!CyvovelService.class.getName().equals(intent.getComponent().getClassName())) continue;
            ServiceController<CyvovelService> service = Robolectric.buildService(CyvovelService.class, intent).create();
            try {
                onHandleIntent.invoke(service.get(), intent);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                throw (Exception) e.getCause();
            }
            service.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
