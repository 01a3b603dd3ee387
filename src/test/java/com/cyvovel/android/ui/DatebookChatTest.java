/*
 * Tests the datebook list and the chat against the server the rule holds. setUp signs in Me, adds
 * Ann with a 4x4 PNG photo, and has the local user like Ann and Ann send Hi, so every test starts
 * with two send_message requests on the server. That is why the tests find their own sends at
 * index 2 and 3. datebookList opens the datebook only when it is not shown, openChat taps its
 * first row, and page and last read the chat's current message page; tests advance timed work with
 * idle and run queued API jobs with rule.runServices.
 */
package com.cyvovel.android.ui;

import static com.cyvovel.android.ServerRule.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.User;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * The datebook and the chat against the stand-in server. The local user liked Ann, who has a
 * photo and wrote "Hi"; Ann works the server over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class DatebookChatTest {
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Ann's server id, taken from the JSON the rule returned when adding her.
     */
    long annId;
    /**
     * Kept so rule.as can send requests as Ann.
     */
    JSONObject ann;

    @Before
    public void setUp() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.signIn("Me");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 black RGB image, PNG-encoded and then Base64, serves as Ann's one photo.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ann = rule.person("Ann", Base64.getEncoder().encodeToString(png.toByteArray()));
        annId = ann.getLong("id");
        // The like is posted straight to the server with the local user's id and token, not
        // through the app's queue; it becomes send_message request 0, and Ann's Hi becomes request
        // 1.
        rule.post("send_message", "id", String.valueOf(app.getLocalUser().getId()), "access_token",
                app.getLocalUser().getAccessToken(), "recipient_id", String.valueOf(annId), "type", "like");
        rule.as(ann, "send_message", "recipient_id", String.valueOf(app.getLocalUser().getId()), "type", "chat", "body", "Hi");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the jobs the activity queued while starting, before any test begins.
        rule.runServices();
    }

    /** Unregisters the receivers, which would otherwise outlive the test. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    ListView datebookList() throws Exception {
        // The guard keeps a second call from touching the button again, which would close the
        // datebook.
        if (fragment("DatebookFragment") == null) {
            touch(activity.findViewById(R.id.datebook_button), MotionEvent.ACTION_DOWN);
            // Idles for the opening work, runs the jobs the datebook queued, then idles again so
            // their results reach the list.
            idle(1000);
            rule.runServices();
            idle(100);
        }
        return (ListView) fragment("DatebookFragment").getView().findViewById(R.id.datebook_list);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    ChatFragment openChat() throws Exception {
        ListView list = datebookList();
        // Ann is the only person in the datebook after setUp, so row 0 is her.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle(1000);
        rule.runServices();
        return (ChatFragment) fragment("ChatFragment");
    }

    MessageListFragment page(ChatFragment chat) {
        return chat.pagerAdapter.getFragmentAt(chat.viewPager.getCurrentItem());
    }

    Message last(MessageListFragment page) {
        return page.adapter.getItem(page.adapter.getCount() - 1);
    }

    @Test
    public void datebookButtonSlidesTheDatebookInAndOut() throws Exception {
        View container = activity.findViewById(R.id.datebook_fragment_container);
        datebookList();
        assertEquals(View.VISIBLE, container.getVisibility());
        // Once opened, the container sits at the menu offset, within one pixel.
        assertEquals(app.getResources().getDimension(R.dimen.menu_offset), container.getX(), 1);
        assertTrue(activity.findViewById(R.id.datebook_button_bg).getAnimation() instanceof RotateAnimation);

        // A second touch on the button closes the datebook and removes its fragment.
        touch(activity.findViewById(R.id.datebook_button), MotionEvent.ACTION_DOWN);
        idle(1000);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(fragment("DatebookFragment"));
    }

    @Test
    public void rowShowsAvatarNameLastMessageTimeAndUnreadBadge() throws Exception {
        View row = datebookList().getChildAt(0);
        assertEquals("Ann", text(row, R.id.name_text_view));
        assertEquals("Hi", text(row, R.id.message_text_view));
        // Just now because Ann's Hi was sent in setUp moments earlier.
        assertEquals("Just now", text(row, R.id.time_text_view));
        // The row still shows one unread message while the server's unread count for the local
        // user is already 0.
        assertEquals("1", text(row, R.id.unread_badge));
        // The message was fetched and marked read on the server.
        assertEquals(0, rule.server().unreadCount(app.getLocalUser().getId()));
        ImageView avatar = (ImageView) row.findViewById(R.id.photo);
        // The avatar arrives off the test thread, so this polls up to 100 times with a 20 ms sleep
        // and a 20 ms idle each, about 4 s at most.
        for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void rowOpensTheChatWithThatPerson() throws Exception {
        ChatFragment chat = openChat();
        assertEquals(annId, (long) page(chat).getUser().getId());
        assertEquals("Hi", last(page(chat)).getBody());
    }

    @Test
    public void longPressThenDeleteRemovesThePerson() throws Exception {
        ListView list = datebookList();
        // Calls the long-click listener directly, which brings up the row's delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        idle(100);
        View delete = list.getChildAt(0).findViewById(R.id.delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Delete is driven by a touch pair, down then up.
        touch(delete, MotionEvent.ACTION_DOWN);
        touch(delete, MotionEvent.ACTION_UP);
        rule.runServices();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.getDatabase().getDatebookUsers().isEmpty());
        // Request 2, after the like and the Hi, must be the removal of Ann from the datebook.
        JSONObject removal = new JSONObject(rule.server().requests("send_message").get(2));
        assertEquals("remove_from_datebook", removal.getString("type"));
        assertEquals(annId, removal.getLong("recipient_id"));
    }

    @Test
    public void typedMessageIsListedAndSent() throws Exception {
        ChatFragment chat = openChat();
        chat.messageEditText.setText("Hello Ann");
        chat.getView().findViewById(R.id.submit_button).performClick();
        assertEquals("Hello Ann", last(page(chat)).getBody());
        // The status is 1 right after submit, before any job has run, and the edit box is cleared
        // at once.
        assertEquals(1, last(page(chat)).getStatus());
        assertEquals("", chat.messageEditText.getText().toString());

        rule.runServices();
        // Once the job runs, the status moves to 2 and the body is the third send_message the
        // server saw.
        assertEquals(2, last(page(chat)).getStatus());
        assertEquals("Hello Ann", rule.server().requests("send_message").get(2).get("body"));
        // The server now counts one unread message for Ann.
        assertEquals(1, rule.server().unreadCount(annId));
    }

    @Test
    public void messagesFromTheOtherUserArriveByPollingAndAreMarkedRead() throws Exception {
        ChatFragment chat = openChat();
        rule.as(ann, "send_message", "recipient_id", String.valueOf(app.getLocalUser().getId()), "type", "chat", "body", "Still there?");
        // Idling for one refresh interval lets the chat's poll fire, and runServices then runs the
        // fetch it queued.
        idle(app.getResources().getInteger(R.integer.message_refresh_interval));
        rule.runServices();
        assertEquals("Still there?", last(page(chat)).getBody());
        assertEquals(0, rule.server().unreadCount(app.getLocalUser().getId()));
        for (Message message : app.getDatabase().loadMessages(annId)) {
            // Every stored message with Ann ends with status 4.
            assertEquals(4, message.getStatus());
        }
    }

    @Test
    public void reportFromTheSlidingPanelSendsTheBanReason() throws Exception {
        ChatFragment chat = openChat();
        chat.getView().findViewById(R.id.perv_btn).performClick();
        // Picks the second ban reason, index 1, whose text must arrive as the report's comment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        rule.runServices();
        assertEquals(1, rule.server().reportCount(annId));
        assertEquals(app.getResources().getStringArray(R.array.ban_reasons)[1],
                rule.server().requests("report_user").get(0).get("comment"));
    }

    @Test
    public void failedMessageIsMarkedNotSentAndATapSendsItAgain() throws Exception {
        ChatFragment chat = openChat();
        // Ann deletes her account, so the next send fails and the message ends with status 3.
        rule.as(ann, "remove_account");
        chat.messageEditText.setText("Bye");
        chat.getView().findViewById(R.id.submit_button).performClick();
        rule.runServices();
        MessageListFragment page = page(chat);
        assertEquals(3, last(page).getStatus());
        ListView list = (ListView) page.getView().findViewById(R.id.message_list);
        // Builds the row for the last message straight from the adapter, so its not-sent marker
        // can be checked.
        View row = page.adapter.getView(page.adapter.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.not_sent_chat_view).getVisibility());

        // Tapping the failed row resends it: request 2 was the failed Bye and request 3 the
        // resend, 4 in all.
        list.performItemClick(row, page.adapter.getCount() - 1, 0);
        rule.runServices();
        assertEquals(4, rule.server().requests("send_message").size());
        assertEquals("Bye", rule.server().requests("send_message").get(3).get("body"));
    }

    @Test
    public void chatVideoButtonCallsThePersonOrAsksForFliks() throws Exception {
        ChatFragment chat = openChat();
        // With 0 fliks the video button opens the add-fliks dialog and starts no activity.
        app.getLocalUser().setFliksCount(0);
        chat.getView().findViewById(R.id.video_button).performClick();
        idle(100);
        assertNotNull(fragment("AddFliksDialogFragment"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        app.getLocalUser().setFliksCount(3);
        // With 3 fliks startVideo is called directly; the intent started for a result carries
        // Ann's id under the id extra.
        chat.startVideo();
        assertEquals(annId, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("id", 0));
    }

    @Test
    public void backShrinksTheZoomedVideoImageBeforeLeavingTheChat() throws Exception {
        datebookList();
        Message video = new Message();
        video.setType("video");
        video.setSenderId(annId);
        video.setRecipientId(app.getLocalUser().getId());
        // A video message from Ann with a remote image URL, a local preview path and status 4.
        video.setImageUrl(rule.server().apiUrl() + "photos/0");
        video.setLocalImagePath(new File(app.getMediaDirectory(), "preview.png").getPath());
        video.setStatus(4);
        app.getDatabase().saveMessage(video);
        ChatFragment chat = openChat();
        View image = page(chat).getView().findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        touch(image, MotionEvent.ACTION_DOWN);
        assertTrue(page(chat).isOpen());

        // The first back only closes the image and keeps the chat; the second, after the
        // transition time, removes the chat fragment.
        activity.onBackPressed();
        assertFalse(page(chat).isOpen());
        idle(1000);
        assertNotNull(fragment("ChatFragment"));
        activity.onBackPressed();
        idle(1000);
        assertNull(fragment("ChatFragment"));
    }

    /** Every other stored person has a message; the others sort after them. */
    @Test
    public void manyPeopleAreListedAndMessagesWithoutServerIdsAreSavedAgain() throws Exception {
        // Adds 32 people with ids 1000 to 1031; the 16 with odd i get one chat message each, timed
        // i seconds after the epoch.
        for (long i = 0; i < 32; i++) {
            User user = new User();
            user.setId(1000 + i);
            user.setName("P" + i);
            app.getDatabase().addMatch(user);
            if (i % 2 == 1) {
                Message message = new Message();
                message.setType("chat");
                message.setSenderId(1000 + i);
                message.setRecipientId(app.getLocalUser().getId());
                message.setBody("M" + i);
                message.setTime(new Date(i * 1000));
                app.getDatabase().saveMessage(message);
            }
        }
        // 33 rows: the 32 added people plus Ann.
        assertEquals(33, datebookList().getAdapter().getCount());

        // Loads the first message of 1001 and 1003, sets status 4 and saves it again; the reload
        // of 1003 shows the update was kept.
        for (long id : new long[]{1001, 1003}) {
            Message read = app.getDatabase().loadMessages(id).get(0);
            read.setStatus(4);
            app.getDatabase().saveMessage(read);
        }
        assertEquals(4, app.getDatabase().loadMessages(1003L).get(0).getStatus());
    }
}
