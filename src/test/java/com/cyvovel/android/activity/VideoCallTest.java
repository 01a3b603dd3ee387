package com.cyvovel.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.addlive.platform.ADL;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.widgets.RemoteVideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

/**
 * Video calls against the stand-in server; the peer Ann works the server over HTTP and joins
 * the AddLive scope through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    static final long ANN_MEDIA_ID = 77;
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    long annId;
    String annToken;
    ActivityController<VideoCallActivity> controller;
    VideoCallActivity activity;
    String room;

    @Before
    public void setUp() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.server().addFacebookIdentity("t-me", "Me", "me@example.com", "male", "01/15/1990");
        rule.server().addFacebookIdentity("t-ann", "Ann", "ann@example.com", "female", "02/20/1992");
        app.getLocalUser().setAppVersion("t-me");
        app.getApi().enqueueRefresh();
        rule.runServices();
        JSONObject ann = post("register_facebook", "facebook_access_token", "t-ann", "latitude", "0", "longitude", "0");
        annId = ann.getLong("id");
        annToken = ann.getString("access_token");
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

    JSONObject ann(String action, String... params) throws Exception {
        String[] all = new String[params.length + 4];
        all[0] = "id";
        all[1] = String.valueOf(annId);
        all[2] = "access_token";
        all[3] = annToken;
        System.arraycopy(params, 0, all, 4, params.length);
        return post(action, all);
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls Ann: the server gives the room, which Ann learns of by polling. */
    void placeCall(int fliks) throws Exception {
        app.getLocalUser().setSessionCount(fliks);
        app.getLocalUser().setUnreadCount(0);
        Intent intent = new Intent(app, VideoCallActivity.class).putExtra("id", annId).putExtra("name", "Ann")
                .putExtra("age", 31).putExtra("avatar_path", new File(app.getMediaDirectory(), "ann.jpg").getPath())
                .putExtra("avatar_url", "");
        controller = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        activity = controller.get();
        assertEquals(app.getString(R.string.calling), text(R.id.caller_text_view));
        idle(300);
        rule.runServices();
        room = ann("get_unread_messages").getJSONArray("users").getJSONObject(0).getJSONArray("messages")
                .getJSONObject(0).getString("room_id");
        assertEquals(1, app.getDatabase().loadVideoCalls().size());
    }

    /** Ann answers and joins the room. */
    void connect() throws Exception {
        ann("call_answer", "room_id", room);
        ADL.joinScope(room, ANN_MEDIA_ID);
        assertTrue(activity.callStarted);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The call has ended: call_end went to the server and the result is returned. */
    void assertEnded(int resultCode) throws Exception {
        assertTrue(activity.isFinishing());
        controller.pause();
        rule.runServices();
        assertEquals(1, rule.server().requests("call_end").size());
        assertEquals(room, rule.server().requests("call_end").get(0).get("room_id"));
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void placedCallConnectsAndEndsByButton() throws Exception {
        placeCall(5);
        connect();
        RemoteVideoView remote = (RemoteVideoView) activity.findViewById(R.id.remote_video);
        assertTrue(remote.getSinkId().startsWith("remote-"));
        idle(1000);
        assertEquals((int) app.getResources().getDimension(R.dimen.video_preview_width),
                activity.findViewById(R.id.local_video_container).getLayoutParams().width);
        activity.findViewById(R.id.end_call_button).performClick();
        assertEnded(Activity.RESULT_OK);
    }

    @Test
    public void callEndsWhenPeerLeavesOrServerEndsIt() throws Exception {
        placeCall(5);
        connect();
        ADL.leaveScope(room, ANN_MEDIA_ID);
        assertEnded(Activity.RESULT_OK);
    }
}
