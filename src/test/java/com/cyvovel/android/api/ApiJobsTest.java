/*
 * Runs the app's API jobs end to end: each test registers a user with register, queues a job on
 * the app's ApiRequestQueue, then calls rule.runServices so the job has run before asserting. The
 * assertions check stored settings, the app's session id, requests the server recorded, or
 * captured broadcasts. listen must be called before the job is queued so its receiver catches the
 * job's broadcasts, and last reads the newest captured broadcast for an action.
 */
package com.cyvovel.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.util.CallConfig;
import com.cyvovel.android.util.FliksConfigStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The data jobs of the app, each through ApiRequestQueue and CyvovelService against the stand-in
 * server. Other users are registered through the same app; their copies send as them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    @Rule public ServerRule rule = new ServerRule();

    private CyvovelApp app;
    private ApiRequestQueue api;
    /**
     * Filled by the receivers that listen registers, in arrival order; it starts empty for each
     * test instance.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        api = app.getApi();
    }

    @Test
    public void refreshStoresSystemSettings() throws Exception {
        register("bob-1", "Bob", "male");
        // Listening starts after registration, so the count of 2 at the end covers only broadcasts
        // sent for this fetch.
        listen("refresh_user", "update_system_settings");
        api.fetchUserInfo(app.getLocalUser());
        rule.runServices();

        CallConfig config = FliksConfigStore.loadConfig(app);
        assertEquals(5, config.initialFliks);
        assertEquals(10, config.imagesPerFlik);
        assertEquals(10, config.maxFliks);
        // 3600 * 1000 is one hour in milliseconds: 3,600,000.
        assertEquals(3600 * 1000, config.rechargeIntervalMillis);
        assertEquals(2, broadcasts.size());
    }

    @Test
    public void deviceOpensSessionThatRequestsCarryUntilStopped() throws Exception {
        register("bob-1", "Bob", "male");
        api.setDevice(app.getLocalUser(), app.getPushDevice());
        rule.runServices();
        // setDevice leaves the app holding a session id, which the server must report as open.
        long session = app.getSessionId();
        assertTrue(rule.server().isSessionOpen(session));

        api.fetchUsers(app.getLocalUser());
        rule.runServices();
        List<java.util.Map<String, String>> browse = rule.server().requests("get_cyvovel_users");
        // Only the latest recorded get_cyvovel_users request is checked; the session id travels as
        // its decimal string.
        assertEquals(String.valueOf(session), browse.get(browse.size() - 1).get("session_id"));

        api.stopSession(app.getLocalUser());
        rule.runServices();
        // Stopping clears the app's id to 0 and closes that session on the server.
        assertEquals(0, app.getSessionId());
        assertFalse(rule.server().isSessionOpen(session));
    }

    @Test
    public void unreachableServerAndBadAnswerGiveClientStatuses() throws Exception {
        register("bob-1", "Bob", "male");
        listen("get_cyvovel_users");
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there,
        // so the request cannot connect and the status is network_fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The app's API base URL is taken from this property, so setting it points the next fetch
        // elsewhere.
        System.setProperty("cyvovel.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
        api.fetchUsers(app.getLocalUser());
        rule.runServices();
        assertEquals("network_fail", last("get_cyvovel_users").getStringExtra("response_status"));

        // The S3 store answers an XML error, not JSON.
        System.setProperty("cyvovel.api.url", "http://127.0.0.1:" + rule.server().objectPort() + "/api/");
        api.fetchUsers(app.getLocalUser());
        rule.runServices();
        assertEquals("response_parse_error", last("get_cyvovel_users").getStringExtra("response_status"));
    }

    /**
     * Seeds the server with a Facebook identity for the token, with an email made from the name
     * and a fixed birth date, then runs the app's own Facebook registration; the returned user
     * gets its own ArrayList of photos.
     */
    private LocalUser register(String token, String name, String gender) throws Exception {
        rule.server().addFacebookIdentity(token, name, name + "@example.com", gender, "01/15/1990");
        app.getLocalUser().setFacebookAccessToken(token);
        api.registerFacebook();
        rule.runServices();
        LocalUser user = new LocalUser(app.getLocalUser());
        user.setPhotos(new ArrayList<Photo>(user.getPhotos()));
        return user;
    }

    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Scans from the end so the newest broadcast of the action wins; a missing one fails the test
     * with the action named.
     */
    private Intent last(String action) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).getAction().equals(action)) return broadcasts.get(i);
        }
        throw new AssertionError("no " + action + " broadcast");
    }
}
