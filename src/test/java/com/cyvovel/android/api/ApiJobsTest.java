package com.cyvovel.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.image.BitmapUtils;
import com.cyvovel.android.model.CachedImage;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;
import com.cyvovel.android.util.CallConfig;
import com.cyvovel.android.util.FliksConfigStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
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
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        api = app.getApi();
    }

    @Test
    public void registerGivesUserPhotosAndDatebookAndRefusesUnderAge() throws Exception {
        listen("register_facebook");
        LocalUser bob = register("bob-1", "Bob", "male");
        api.uploadPhoto(bob, bitmap());
        LocalUser ann = register("ann-1", "Ann", "female");
        api.sendMessage(ann, message(ann, bob, "like", null), false);
        register("bob-2", "Bob", "male");

        LocalUser user = app.getLocalUser();
        assertEquals(bob.getId(), user.getId());
        assertNotEquals(ann.getOsVersion(), user.getOsVersion());
        assertEquals(5, bob.getSessionCount());
        assertEquals("male", user.getGender());
        assertEquals("female", user.getSeeks());
        assertTrue(user.isRegistered());
        assertEquals("DEFAULT", user.getPhotos().get(0).getVisibility());
        assertEquals(ann.getId(), app.getDatabase().getDatebookUsers().get(0).getId());

        String fifteenYearsAgo = new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - 15L * 365 * 86400000));
        rule.server().addFacebookIdentity("kid-1", "Kid", "kid@example.com", "male", fifteenYearsAgo);
        app.getLocalUser().setAppVersion("kid-1");
        api.enqueueRefresh();
        rule.runServices();
        assertEquals("error", last("register_facebook").getStringExtra("response_status"));
        assertEquals(418, last("register_facebook").getIntExtra("error_code", 0));
    }

    @Test
    public void refreshStoresSystemSettings() throws Exception {
        register("bob-1", "Bob", "male");
        listen("refresh_user", "update_system_settings");
        api.fetchUserInfo(app.getLocalUser());
        rule.runServices();

        CallConfig config = FliksConfigStore.loadConfig(app);
        assertEquals(5, config.initialFliks);
        assertEquals(10, config.imagesPerFlik);
        assertEquals(10, config.maxFliks);
        assertEquals(3600 * 1000, config.rechargeIntervalMillis);
        assertEquals(2, broadcasts.size());
    }

    @Test
    public void browsedPeopleOnceDislikedAreNotOfferedAgain() throws Exception {
        LocalUser bob = register("bob-1", "Bob", "male");
        api.uploadPhoto(bob, bitmap());
        LocalUser carl = register("carl-1", "Carl", "male");
        api.uploadPhoto(carl, bitmap());
        register("dan-1", "Dan", "male");
        LocalUser ann = register("ann-1", "Ann", "female");
        listen("get_cyvovel_users");

        api.fetchUsers(ann);
        rule.runServices();
        assertEquals(Arrays.asList(bob.getId(), carl.getId()), offered());

        api.updateUsers(ann, Collections.<User>singletonList(bob));
        api.fetchUsers(ann);
        rule.runServices();
        assertEquals(Collections.singletonList(carl.getId()), offered());
    }

    @Test
    public void likingEachOtherMakesAMatch() throws Exception {
        LocalUser bob = register("bob-1", "Bob", "male");
        LocalUser ann = register("ann-1", "Ann", "female");
        listen("send_message");

        api.sendMessage(ann, message(ann, bob, "like", null), false);
        rule.runServices();
        assertFalse(last("send_message").getBooleanExtra("extra_is_matched", true));
        api.sendMessage(bob, message(bob, ann, "like", null), false);
        rule.runServices();
        assertTrue(last("send_message").getBooleanExtra("extra_is_matched", false));
    }

    @Test
    public void chatMessageIsReceivedStoredAndMarkedRead() throws Exception {
        LocalUser ann = register("ann-1", "Ann", "female");
        LocalUser bob = register("bob-1", "Bob", "male");
        api.sendMessage(ann, message(ann, bob, "chat", "Hi Bob"), false);
        rule.runServices();
        assertEquals(1, rule.server().unreadCount(bob.getId()));

        api.fetchUnreadMessages(app.getLocalUser());
        rule.runServices();
        Message received = app.getDatabase().loadMessages(ann.getId()).get(0);
        assertEquals("Hi Bob", received.getBody());
        assertEquals(5, received.getMessageType());
        assertEquals(0, rule.server().unreadCount(bob.getId()));
    }

    @Test
    public void deviceOpensSessionThatRequestsCarryUntilStopped() throws Exception {
        register("bob-1", "Bob", "male");
        api.sendLocation(app.getLocalUser(), app.getPushDevice());
        rule.runServices();
        long session = app.getSessionId();
        assertTrue(rule.server().isSessionOpen(session));

        api.fetchUsers(app.getLocalUser());
        rule.runServices();
        List<java.util.Map<String, String>> browse = rule.server().requests("get_cyvovel_users");
        assertEquals(String.valueOf(session), browse.get(browse.size() - 1).get("session_id"));

        api.fetchMatches(app.getLocalUser());
        rule.runServices();
        assertEquals(0, app.getSessionId());
        assertFalse(rule.server().isSessionOpen(session));
    }

    @Test
    public void uploadedPhotoIsServedBackAndUserIsReported() throws Exception {
        LocalUser bob = register("bob-1", "Bob", "male");
        LocalUser ann = register("ann-1", "Ann", "female");
        listen("upload_photo");
        api.uploadPhoto(ann, bitmap());
        rule.runServices();

        Photo photo = last("upload_photo").getParcelableExtra("photo");
        File file = new File(app.getImageDirectory(), "downloaded.jpg");
        assertTrue(BitmapUtils.downloadFile(photo.getLocalUrl(), file.getPath()));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap().compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(file.toPath()));

        api.sendLike(ann, report(bob));
        rule.runServices();
        assertEquals(1, rule.server().reportCount(bob.getId()));
    }

    @Test
    public void logoutEndsTheTokenAndRemovedAccountIsGone() throws Exception {
        register("bob-1", "Bob", "male");
        listen("logout", "get_cyvovel_users");
        api.logout(app.getLocalUser());
        rule.runServices();
        assertEquals("ok", last("logout").getStringExtra("response_status"));
        api.fetchUsers(app.getLocalUser());
        rule.runServices();
        assertEquals("error", last("get_cyvovel_users").getStringExtra("response_status"));

        LocalUser ann = register("ann-1", "Ann", "female");
        api.removeAccount(app.getLocalUser());
        rule.runServices();
        assertEquals("REMOVED", rule.server().accountStatus(ann.getId()));
    }

    @Test
    public void unreachableServerAndBadAnswerGiveClientStatuses() throws Exception {
        register("bob-1", "Bob", "male");
        listen("get_cyvovel_users");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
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

    @Test
    public void bannedUserIsStoredAsBannedAndRefreshed() throws Exception {
        LocalUser tom = register("tom-1", "Tom", "male");
        for (int i = 0; i < 3; i++) {
            api.sendLike(register("reporter-" + i, "Reporter" + i, "female"), report(tom));
        }
        listen("refresh_user");
        api.fetchUsers(tom);
        rule.runServices();

        assertEquals("BANNED", tom.getStatus());
        assertEquals("BANNED", PreferenceManager.getDefaultSharedPreferences(app).getString("account_status", null));
        assertEquals(1, broadcasts.size());
    }

    private LocalUser register(String token, String name, String gender) throws Exception {
        rule.server().addFacebookIdentity(token, name, name + "@example.com", gender, "01/15/1990");
        app.getLocalUser().setAppVersion(token);
        api.enqueueRefresh();
        rule.runServices();
        LocalUser user = new LocalUser(app.getLocalUser());
        user.setPhotos(new ArrayList<Photo>(user.getPhotos()));
        return user;
    }

    private static Message message(LocalUser from, LocalUser to, String type, String body) {
        Message message = new Message();
        message.setSenderId(from.getId());
        message.setRecipientId(to.getId());
        message.setConversationId(type);
        message.setBody(body);
        message.setMessageType(1);
        return message;
    }

    private static CachedImage report(LocalUser user) {
        CachedImage report = new CachedImage();
        report.setId(user.getId());
        report.setUrl("Nudity");
        return report;
    }

    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        return bitmap;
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

    private Intent last(String action) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).getAction().equals(action)) return broadcasts.get(i);
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    private List<Long> offered() {
        List<Long> ids = new ArrayList<Long>();
        for (Object user : last("get_cyvovel_users").getParcelableArrayListExtra("EXTRA_RESPONSE")) ids.add(((User) user).getId());
        return ids;
    }
}
