package com.cyvovel.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.widgets.VerticalViewPager;
import com.cyvovel.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    List<JSONObject> people = new ArrayList<JSONObject>();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.server().addFacebookIdentity("t-me", "Me", "me@example.com", "male", "01/15/1990");
        app.getLocalUser().setAppVersion("t-me");
        app.getApi().enqueueRefresh();
        rule.runServices();
    }

    JSONObject post(String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(rule.server().apiUrl() + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** A woman on the server with one photo. */
    JSONObject person(String name) throws Exception {
        String token = "t-" + name;
        rule.server().addFacebookIdentity(token, name, name + "@example.com", "female", "02/20/1992");
        JSONObject json = post("register_facebook", "facebook_access_token", token, "latitude", "0", "longitude", "0");
        post("upload_photo", "id", json.getString("id"), "access_token", json.getString("access_token"), "photo", "AAEC");
        people.add(json);
        return json;
    }

    void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        rule.runServices();
    }

    @Test
    public void smoke() throws Exception {
        person("Ann");
        person("Bea");
        open();
        VerticalViewPager pager = (VerticalViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getChildCount());
    }
}
