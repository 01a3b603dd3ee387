/*
 * Exercises VideoCallActivity and the call parts of MainActivity against the rule's server. A
 * second account made by ServerRule.person acts as the peer over HTTP and joins the ADL scope
 * directly. setUp signs the app's user in and creates the peer; placeCall opens the call screen
 * and runs the services so the server assigns a room, and connect has the peer answer and join it.
 * Timers are driven by idle on the main looper's clock, which the server's clock does not follow.
 * The fields controller, activity, room and paused are shared by the helpers and tearDown, so each
 * new call first tears the last one down.
 */
package com.cyvovel.android.activity;

import static com.cyvovel.android.ServerRule.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.addlive.platform.ADL;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Video calls against the stand-in server; the peer Ann works the server over HTTP and joins
 * the AddLive scope through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Used for both joinScope and leaveScope, so the peer's leave matches its earlier join.
     */
    static final long ANN_MEDIA_ID = 77;
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    long annId;
    JSONObject ann;
    ActivityController<VideoCallActivity> controller;
    VideoCallActivity activity;
    String room;
    /**
     * Set when the current screen is already paused, so tearDown does not pause it a second time.
     */
    boolean paused;

    @Before
    public void setUp() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.signIn("Me");
        ann = rule.person("Ann", null);
        annId = ann.getLong("id");
    }

    /** The call screen goes away, so its receivers do not outlive the test. */
    @After
    public void tearDown() {
        // Skips a screen never opened or already destroyed; a paused one is only stopped and
        // destroyed.
        if (controller != null && !activity.isDestroyed()) {
            if (!paused) {
                controller.pause();
            }
            controller.stop().destroy();
        }
    }

    /** The newest message of the type that Ann has from me. */
    JSONObject annsLast(String type) throws Exception {
        // Asks the server for the peer's unread messages as the peer; the first user entry is
        // read, the app's user being the only one who writes to the peer here. Returns null when
        // no message has the type.
        JSONArray messages = rule.as(ann, "get_unread_messages").getJSONArray("users").getJSONObject(0).getJSONArray("messages");
        JSONObject last = null;
        for (int i = 0; i < messages.length(); i++) {
            // Later matches overwrite earlier ones, so the last one in list order is returned.
            if (messages.getJSONObject(i).getString("type").equals(type)) {
                last = messages.getJSONObject(i);
            }
        }
        return last;
    }

    /** Opens the screen calling Ann; its call_start waits until the services run. */
    void openCall(int fliks) {
        // Fractional fliks are zeroed so the call starts from a whole count with no remainder,
        // which the fliks test relies on.
        app.getLocalUser().setFliksCount(fliks);
        app.getLocalUser().setFractionalFliks(0);
        Intent intent = new Intent(app, VideoCallActivity.class).putExtra("id", annId).putExtra("name", "Ann")
                .putExtra("age", 31).putExtra("avatar_path", new File(app.getMediaDirectory(), "ann.jpg").getPath())
                .putExtra("avatar_url", "");
        // A screen from an earlier openCall in the same test is torn down first, then paused is
        // reset for the new screen.
        tearDown();
        paused = false;
        controller = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        activity = controller.get();
        // The calling text shows at once, before any server answer.
        assertEquals(app.getString(R.string.calling), text(R.id.caller_text_view));
    }

    /** Calls Ann: the server gives the room, which Ann learns of by polling. */
    void placeCall(int fliks) throws Exception {
        openCall(fliks);
        // Lets the screen queue its call_start; running the services sends it, and the room id is
        // then read from the peer's incoming_call message.
        idle(300);
        rule.runServices();
        room = annsLast("incoming_call").getString("room_id");
        assertEquals(1, app.getDatabase().loadVideoCalls().size());
    }

    /** Ann answers and joins the room. */
    void connect() throws Exception {
        // The peer answers through the server and then joins the scope; once both have happened
        // the screen must report callStarted.
        rule.as(ann, "call_answer", "room_id", room);
        ADL.joinScope(room, ANN_MEDIA_ID);
        assertTrue(activity.callStarted);
    }

    /** The front camera's profile that the voicemail recorder asks for. */
    void addFrontCameraProfile() {
        ShadowCamcorderProfile.addProfile(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
    }

    /** A tap in the middle of the view, as the window delivers it. */
    void tap(int id) {
        // Centre of the view in window coordinates. For example, a view at (100, 200) sized 80x40
        // is tapped at (140, 220). Down and up go through the decor view, so the window's touch
        // dispatch runs, unlike performClick.
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the click work the up event posted, without moving the clock.
        idle(0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The call has ended: call_end went to the server and the result is returned. */
    void assertEnded(int resultCode) throws Exception {
        // Runs pending work so the finish is applied; the screen is then paused by hand and paused
        // set so tearDown skips the pause, and the services send call_end.
        idle(0);
        assertTrue(activity.isFinishing());
        controller.pause();
        paused = true;
        rule.runServices();
        List<Map<String, String>> ends = rule.server().requests("call_end");
        // Only the newest call_end is compared, since one test may end several calls.
        assertEquals(room, ends.get(ends.size() - 1).get("room_id"));
        assertEquals(resultCode, shadowOf(activity).getResultCode());
    }

    @Test
    public void placedCallConnectsAndEndsByButton() throws Exception {
        placeCall(5);
        connect();
        idle(1000);
        // Once connected, the local preview takes the video_preview_width dimension.
        assertEquals((int) app.getResources().getDimension(R.dimen.video_preview_width),
                activity.findViewById(R.id.local_video_container).getLayoutParams().width);
        activity.findViewById(R.id.end_call_button).performClick();
        assertEnded(Activity.RESULT_OK);
        // The server spends the flik of the connect; its clock, which idle does not move, saw no minute.
        assertEquals(4, rule.signIn("Me").getFliksCount());
    }

    @Test
    public void callEndsWhenPeerLeavesOrServerEndsIt() throws Exception {
        placeCall(5);
        connect();
        // The peer leaving the scope ends the call with RESULT_OK, with no server step in between.
        ADL.leaveScope(room, ANN_MEDIA_ID);
        assertEnded(Activity.RESULT_OK);

        placeCall(5);
        connect();
        // Ending from the peer's side changes only the server; the screen sees it after idle lets
        // its poll come due and runServices carries the poll out.
        rule.as(ann, "call_end", "recipient_id", String.valueOf(app.getLocalUser().getId()), "room_id", room);
        // The call screen asks the server for news every message_refresh_interval.
        idle(10000);
        rule.runServices();
        assertEnded(Activity.RESULT_OK);
    }

    /** Ann calls; the app's poll of the server stores the call and the poll screen shows it. */
    String incomingCall(MainActivity main) throws Exception {
        // The peer calls the app's user, and the room id the server returns is kept for the later
        // checks.
        String calledRoom = rule.as(ann, "call_start", "recipient_id", String.valueOf(app.getLocalUser().getId())).getString("room_id");
        // The fetch is queued as service work; after it runs, 2 s of looper time let MainActivity
        // show the call banner.
        app.getApi().fetchUnreadMessages(app.getLocalUser());
        rule.runServices();
        idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.poll_call_container).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.poll_caller_text)).getText().toString().startsWith("Ann"));
        return calledRoom;
    }

    @Test
    public void incomingCallIsAnsweredOrSkipped() throws Exception {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = host.get();
        String answered = incomingCall(main);
        main.findViewById(R.id.poll_answer_button).performClick();
        ShadowActivity.IntentForResult call = shadowOf(main).getNextStartedActivityForResult();
        // Answering starts the call screen for a result with request code 42 and the incoming
        // call's room.
        assertEquals(42, call.requestCode);
        assertEquals(answered, call.intent.getStringExtra("room_id"));
        rule.runServices();
        assertEquals(answered, rule.server().requests("call_answer").get(0).get("room_id"));
        // The answered call is ended from the peer's side before the second incoming call is
        // placed.
        rule.as(ann, "call_end", "recipient_id", String.valueOf(app.getLocalUser().getId()), "room_id", answered);

        incomingCall(main);
        main.findViewById(R.id.poll_skip_button).performClick();
        // Skipping hides the banner at once, and it is still hidden 2 s later, so a later poll
        // does not bring the skipped call back.
        assertEquals(View.GONE, main.findViewById(R.id.poll_call_container).getVisibility());
        idle(2000);
        assertEquals(View.GONE, main.findViewById(R.id.poll_call_container).getVisibility());
        host.pause().stop().destroy();
    }

    @Test
    public void fliksAreUsedAndAtZeroTheCallEndsWith123() throws Exception {
        // Two fliks: one is spent at connect and the other when the bar completes, leaving 0, and
        // the call ends with result 123.
        placeCall(2);
        connect();
        long connected = SystemClock.uptimeMillis();
        idle(100);
        // The first flik goes at once (no remainder), the second after a full 60 s pan of the bar.
        assertTrue(SystemClock.uptimeMillis() - connected >= 60000);
        assertEquals("0", text(R.id.fliks_count_view));
        assertEnded(123);

        // With one flik the call ends as it connects, and the bar takes none after.
        placeCall(1);
        // With one flik it is spent at connect, leaving 0; two minutes of looper time then show
        // the count stays at 0 on screen and on the local user.
        connect();
        idle(120000);
        assertEquals("0", text(R.id.fliks_count_view));
        assertEquals(0, app.getLocalUser().getFliksCount());
        assertEnded(123);
    }

    @Test
    public void unansweredCallEndsAfterItsTimeout() throws Exception {
        placeCall(5);
        // 29 s leave the screen open and one more second ends it, so the unanswered timeout falls
        // between 29 and 30 s; on ending, the local video is hidden.
        idle(29000);
        assertFalse(activity.isFinishing());
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.local_video).getVisibility());
        assertEnded(Activity.RESULT_OK);

        // A screen opened with no fliks left shows 0, offers no video message and ends with 123.
        placeCall(0);
        // With no fliks the answer button, which records a video message, stays hidden halfway
        // through, and the call still times out at 30 s but with 123.
        assertEquals("0", text(R.id.fliks_count_view));
        idle(15000);
        assertEquals(View.GONE, activity.findViewById(R.id.answer_button).getVisibility());
        idle(15000);
        assertEnded(123);
    }

    @Test
    public void voicemailIsRecordedUploadedAndSent() throws Exception {
        // Registered before the call, so the recorder finds a front-camera profile when recording
        // starts.
        addFrontCameraProfile();
        placeCall(5);
        // After 15 s unanswered the answer button appears, offering to record a message.
        idle(15000);
        TextView answer = (TextView) activity.findViewById(R.id.answer_button);
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.performClick();
        idle(0);
        assertEquals(app.getString(R.string.recording), text(R.id.caller_text_view));
        activity.findViewById(R.id.end_call_button).performClick();
        assertEnded(Activity.RESULT_OK);
        // The recording comes back in the result intent under video_message, addressed to the
        // peer.
        Message message = shadowOf(activity).getResultIntent().getParcelableExtra("video_message");
        assertEquals(annId, (long) message.getRecipientId());
        // The camera writes the files; here the test does.
        Files.write(new File(message.getLocalVideoPath()).toPath(), "mp4 bytes".getBytes());
        Files.write(new File(message.getLocalImagePath()).toPath(), "png bytes".getBytes());

        // MainActivity gets the result as request 42 and hands upload and send to the services;
        // the peer's last video message then has the body "videoUrl;imageUrl", each URL serving
        // the bytes written above.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        host.get().onActivityResult(42, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        rule.runServices();
        host.pause().stop().destroy();
        JSONObject video = annsLast("video");
        String[] urls = video.getString("body").split(";");
        assertEquals("mp4 bytes", new String(new URL(urls[0]).openStream().readAllBytes()));
        assertEquals("png bytes", new String(new URL(urls[1]).openStream().readAllBytes()));
        // After sending, the local fliks count equals the server's count read by a fresh sign-in.
        int shown = app.getLocalUser().getFliksCount();
        assertEquals(shown, rule.signIn("Me").getFliksCount());
    }

    @Test
    public void voicemailRecordedBeforeTheServerGivesARoomIsKept() throws Exception {
        addFrontCameraProfile();
        // Only openCall is used: the services never run, so the server has given no room yet.
        openCall(5);
        idle(15000);
        // Taps go through the window rather than performClick.
        tap(R.id.answer_button);
        assertEquals(app.getString(R.string.recording), text(R.id.caller_text_view));
        tap(R.id.end_call_button);
        assertTrue(activity.isFinishing());
        Message message = shadowOf(activity).getResultIntent().getParcelableExtra("video_message");
        assertEquals(annId, (long) message.getRecipientId());
        // With no room the recording is still returned, with its local video path set.
        assertNotNull(message.getLocalVideoPath());
    }

    @Test
    public void receivedVideoMessageIsStoredAndPlayed() throws Exception {
        // Objects under the S3 URL are put straight into the server's store, then the peer sends
        // both URLs joined by ";" as a video message.
        String videoUrl = rule.server().s3Url() + "/cyvovel-videos/ann.mp4";
        String imageUrl = rule.server().s3Url() + "/cyvovel-videos/ann.png";
        put(videoUrl, "mp4 bytes");
        put(imageUrl, "png bytes");
        rule.as(ann, "send_message", "recipient_id", String.valueOf(app.getLocalUser().getId()), "type", "video",
                "body", videoUrl + ";" + imageUrl);
        app.getApi().fetchUnreadMessages(app.getLocalUser());
        rule.runServices();
        // Fetching unread messages stores the message and downloads its video to a local file.
        Message message = app.getDatabase().loadMessages(annId).get(0);
        assertEquals("video", message.getType());
        assertEquals("mp4 bytes", new String(Files.readAllBytes(new File(message.getLocalVideoPath()).toPath())));

        // A tap on the message in the chat with Ann opens it.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("screen", "chat").putExtra("date_id", annId)).setup();
        // Opened with screen "chat" and the peer's id, MainActivity shows ChatFragment; clicking
        // item 0 of its list starts the playback screen.
        View chat = host.get().getSupportFragmentManager().findFragmentByTag("ChatFragment").getView();
        ((ListView) chat.findViewById(R.id.message_list)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        host.pause().stop().destroy();
        VideoPlaybackActivity screen = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(screen.videoView);
        assertEquals(message.getLocalVideoPath(), video.getVideoPath());
        // A player is prepared with 5000 ms of media info registered for the path and handed to
        // the view's prepared listener, as if the view had prepared it.
        MediaPlayer player = new MediaPlayer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(message.getLocalVideoPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        player.setDataSource(message.getLocalVideoPath());
        player.prepare();
        video.getOnPreparedListener().onPrepared(player);
        View controls = screen.findViewById(R.id.playback_controls);
        // A touch down shows the controls; after the up, 2.9 s of looper time still leave them
        // shown.
        screen.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        screen.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(2900);
        assertEquals(View.VISIBLE, controls.getVisibility());
        Thread.sleep(3000); // the last touch is read from the wall clock
        // Once the wall clock has passed, the next looper step finds the last touch old enough and
        // hides the controls.
        idle(200);
        assertEquals(View.GONE, controls.getVisibility());
        // Completing playback finishes the screen.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isFinishing());
    }

    void put(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes());
        // A 200 reply means the object store accepted the put.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void reportDuringCallSendsSnapshotAndDropsThePerson() throws Exception {
        placeCall(5);
        connect();
        // Reporting opens a dialog of reasons; picking the first ends the call with RESULT_OK and
        // the banned extra true.
        activity.findViewById(R.id.perv_btn).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        String reason = app.getResources().getStringArray(R.array.ban_reasons)[0];
        shadowOf(reasons).clickOnItem(0);
        idle(100);
        assertEnded(Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("banned", false));
        // The report carries the chosen reason as comment plus a screenshot, and a
        // remove_from_datebook message is sent as well.
        Map<String, String> report = rule.server().requests("report_user").get(0);
        assertEquals(reason, report.get("comment"));
        assertNotNull(report.get("screenshot_data"));
        assertEquals("remove_from_datebook", rule.server().requests("send_message").get(0).get("type"));
    }

    @Test
    public void buyingFliksDuringCallKeepsTheCall() throws Exception {
        placeCall(5);
        connect();
        // Clicking the fliks count opens AddFliksDialogFragment; executePendingTransactions
        // commits it so findFragmentByTag can find it.
        activity.findViewById(R.id.fliks_count_view).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddFliksDialogFragment");
        dialog.getView().findViewById(R.id.buy_fliks_button).performClick();
        assertEquals(PurchaseFliksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the purchase screen pauses the call; running the services while paused must
        // neither finish it nor send call_end.
        controller.pause();
        rule.runServices();
        assertFalse(activity.isFinishing());
        paused = true;
        assertTrue(rule.server().requests("call_end").isEmpty());
        // The new count, 7, shows once the screen resumes and a refresh_user local broadcast
        // arrives, and the call is still on.
        app.getLocalUser().setFliksCount(7);
        controller.resume();
        paused = false;
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_user"));
        idle(0);
        assertEquals("7", text(R.id.fliks_count_view));
        assertTrue(activity.callStarted);
    }
}
