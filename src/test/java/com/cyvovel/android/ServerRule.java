package com.cyvovel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.api.CyvovelService;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.server.StandInServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server on a free port and points the app at it (System properties
 * cyvovel.api.url, cyvovel.s3.url, and http.proxyHost/http.proxyPort for the S3 store) and sets
 * test mode (cyvovel.test.mode) before the
 * test and its @Before methods run; getApiUrl() reads the setting for each request. {@link #runServices()} does the work the app handed to
 * CyvovelService. The other helpers sign the app's user in, work the server as other people over
 * HTTP, and run the main looper.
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
        System.setProperty("cyvovel.test.mode", "true");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("cyvovel.api.url");
        System.clearProperty("cyvovel.s3.url");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("cyvovel.test.mode");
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
            if (intent.getComponent() == null || !CyvovelService.class.getName().equals(intent.getComponent().getClassName())) continue;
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

    /**
     * Registers the app's own user, a man, through the app's register_facebook request, as the
     * onboarding does; his Facebook token is "t-" and the name in lower case.
     */
    public LocalUser signIn(String name) throws Exception {
        server.addFacebookIdentity("t-" + name.toLowerCase(), name, name.toLowerCase() + "@example.com", "male", "01/15/1990");
        CyvovelApp app = (CyvovelApp) RuntimeEnvironment.getApplication();
        app.getLocalUser().setFacebookAccessToken("t-" + name.toLowerCase());
        app.getApi().registerFacebook();
        runServices();
        return app.getLocalUser();
    }

    /**
     * A woman on the server, registered through its register_facebook with the token "t-" and the
     * name in lower case. A photo (Base64) is uploaded and its id put under "photo".
     */
    public JSONObject person(String name, String photo) throws Exception {
        server.addFacebookIdentity("t-" + name.toLowerCase(), name, name.toLowerCase() + "@example.com", "female", "02/20/1992");
        JSONObject person = post("register_facebook", "facebook_access_token", "t-" + name.toLowerCase(), "latitude", "0", "longitude", "0");
        if (photo != null) {
            person.put("photo", as(person, "upload_photo", "photo", photo).getJSONObject("photo").getLong("id"));
        }
        return person;
    }

    /** Posts an action to the server, the parameters given as name, value, ...; returns its answer. */
    public JSONObject post(String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Posts an action as the person, with their id and access_token. */
    public JSONObject as(JSONObject person, String action, String... params) throws Exception {
        String[] all = new String[params.length + 4];
        all[0] = "id";
        all[1] = person.getString("id");
        all[2] = "access_token";
        all[3] = person.getString("access_token");
        System.arraycopy(params, 0, all, 4, params.length);
        return post(action, all);
    }

    /** Runs the main looper for this long on its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 5 s for work on other threads, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
