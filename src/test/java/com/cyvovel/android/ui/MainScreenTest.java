/*
 * Drives MainActivity and Launcher under Robolectric against a local server reached through
 * ServerRule. The rule signs in, creates people and sends requests on their behalf, runs pending
 * services, and records every request by method name for the assertions. Each test sets up server
 * state, calls open(), then acts through synthetic touch events, clicks and back presses. Between
 * steps it advances the main looper with idle(), using multiples of the slide animation length so
 * that animations and posted work complete. open() sets activity and home, so it must run before
 * any helper that uses them; people keeps creation order, which the home pager follows in these
 * tests.
 */
package com.cyvovel.android.ui;

import static com.cyvovel.android.ServerRule.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.activity.Launcher;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.util.UserStorage;
import com.cyvovel.android.widgets.PhotoPagerAdapter;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen against the stand-in server: I am a man, the people are women with one photo.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * As a JUnit rule it wraps each test, and every server interaction below goes through it.
     */
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    long myId;
    /**
     * Filled by person() in creation order; photoFile and the report checks index it by position.
     */
    List<JSONObject> people = new ArrayList<JSONObject>();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The home fragment seen as NavigationCallbacks, through which the tests reach its pager,
     * adapter, users list, side panel and menu state.
     */
    NavigationCallbacks home;

    @Before
    public void setUp() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.signIn("Me");
        // Read after signIn so that it is the signed-in user's id; it is sent as recipient_id in
        // messages written on behalf of others.
        myId = app.getLocalUser().getId();
        // With GPS enabled, open() finds a location provider; the no-location test turns it off
        // again before opening.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    org.robolectric.shadows.ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** A woman on the server with one photo; her "photo" is its id. */
    JSONObject person(String name) throws Exception {
        JSONObject json = rule.person(name, "AAEC");
        people.add(json);
        return json;
    }

    /**
     * setup() takes the activity through create, start and resume. runServices then performs the
     * service work that start queued, so the pager already holds the fetched people when this
     * returns.
     */
    void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        home = (NavigationCallbacks) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        rule.runServices();
    }

    /**
     * Read from resources so that every wait follows the configured animation length.
     */
    long slide() {
        return app.getResources().getInteger(R.integer.slide_anim_duration);
    }

    DatebookDetailsFragment page() {
        // The fragment at the pager's current item, used only after idling so that the adapter has
        // created it.
        return (DatebookDetailsFragment) home.pagerAdapter.getFragmentAt(home.viewPager.getCurrentItem());
    }

    /** A quick drag up the pager. */
    void swipe() {
        // Half the pager height upward, delivered over 60 ms by drag(), moves to the next page;
        // idle(1000) lets the settling scroll finish.
        drag(home.viewPager, -home.viewPager.getHeight() / 2);
        idle(1000);
    }

    /** A quick drag from the middle of the view, dy pixels down, as the window delivers it. */
    void drag(View view, float dy) {
        // Window coordinates are needed because the events go to the decor view, which routes them
        // to whatever view lies under the point.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        long start = SystemClock.uptimeMillis();
        touch(start, start, MotionEvent.ACTION_DOWN, x, y);
        // Five moves, 10 ms apart, split dy evenly. For a dy of -400, y falls by 80 each step and
        // reaches y-400 at 50 ms, before the up at 60 ms.
        for (int i = 1; i <= 5; i++) touch(start, start + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 5);
        touch(start, start + 60, MotionEvent.ACTION_UP, x, y + dy);
    }

    /** Ends the report panel's slide: two frames, as drawing runs them. */
    void slidePanel() {
        // idle(1000) lets the scroller's duration pass, and the two computeScroll calls do the
        // work that two drawn frames would do. idle(0) then runs whatever finishing the scroll
        // posted.
        idle(1000);
        home.sidePanel.computeScroll();
        home.sidePanel.computeScroll();
        idle(0);
    }

    void touch(long down, long time, int action, float x, float y) {
        // The final 0 is the meta state; dispatch is synchronous, so the event can be recycled
        // right after.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    void press(int id) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (1,1) in the view's own coordinates and straight to the
        // view, because these buttons act on touch down. The wait then covers two slide
        // animations.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(2 * slide());
    }

    android.app.DialogFragment systemDialog() {
        // Uses the platform fragment manager because SystemDialogFragment is an
        // android.app.DialogFragment. Flushing pending transactions makes a dialog that was just
        // shown findable by its tag, and null means none is shown.
        activity.getFragmentManager().executePendingTransactions();
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("SystemDialogFragment");
    }

    boolean addFliksShown() {
        // Uses the support manager, with its pending transactions flushed, so that a show or
        // dismiss just issued is reflected at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag("AddFliksDialogFragment") != null;
    }

    File photoFile(int person) throws Exception {
        // A Photo with only its id set reuses the app's local path rule, so the test checks the
        // same file the app downloads into.
        Photo photo = new Photo();
        photo.setPhotoId(people.get(person).getLong("photo"));
        return new File(photo.getLocalFilePath());
    }

    @Test
    public void homePagerShowsFetchedPeopleAndSwipePrefetchesTheNextWindow() throws Exception {
        // Seven people are more than the window prefetched after one swipe, so the last person's
        // file can be checked as absent.
        for (String name : new String[]{"Ann", "Bea", "Cat", "Dot", "Eve", "Fay", "Gil"}) person(name);
        open();
        assertEquals(7, home.pagerAdapter.getCount());
        assertEquals("Ann", page().getUser().getName());
        // Her one photo is the first page of her photo pager.
        assertNotNull(((PhotoPagerAdapter) ((ViewPager) page().contentView).getAdapter()).getImageViewAt(0));

        swipe();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals("Bea", page().getUser().getName());
        // The window is Bea and the four after her: Fay comes in, Gil stays out.
        for (int i = 0; i < 100 && !photoFile(5).exists(); i++) Thread.sleep(50);
        assertTrue(photoFile(5).exists());
        assertFalse(photoFile(6).exists());

        // Ann, paged past without a like, is passed and not offered again.
        controller.pause().resume();
        rule.runServices();
        assertEquals(6, home.pagerAdapter.getCount());
        // The fresh list is shown from Bea, who is still on screen.
        assertEquals("Bea", page().getUser().getName());

        // A refresh the server does not answer keeps the people shown.
        System.setProperty("cyvovel.api.url", "http://localhost:1/api/");
        controller.pause().resume();
        rule.runServices();
        assertEquals(6, home.pagerAdapter.getCount());
        // The list still starts at the same person, so the failed refresh left home.users
        // untouched.
        assertEquals("Bea", home.users.get(0).getName());
    }

    @Test
    public void linkWithAPersonOpensTheChatWithThem() throws Exception {
        // Ann and then Bea write to me, so both are in my datebook, Bea second.
        for (String name : new String[]{"Ann", "Bea"}) rule.as(person(name), "send_message", "recipient_id", String.valueOf(myId), "type", "chat", "body", "Hi");
        app.getApi().fetchUnreadMessages(app.getLocalUser());
        rule.runServices();
        long beaId = people.get(1).getLong("id");
        // The extras "screen" and "date_id" choose the chat screen and the person whose page it
        // opens on.
        Intent link = new Intent(app, MainActivity.class).putExtra("screen", "chat").putExtra("date_id", beaId);
        controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        ChatFragment chat = (ChatFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ChatFragment");
        // The chat pager must be on the linked person, who is second in the datebook, not on the
        // first.
        assertEquals(beaId, (long) chat.pagerAdapter.getFragmentAt(chat.viewPager.getCurrentItem()).getUser().getId());

        // Back to the home screen from the chat.
        idle(2 * slide());
        controller.get().closeMenu();
        idle(slide());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ChatFragment"));
        assertEquals(View.GONE, controller.get().findViewById(R.id.chat_fragment_container).getVisibility());
    }

    @Test
    public void firstLikeShowsInfoAndMutualLikeShowsMatch() throws Exception {
        JSONObject ann = person("Ann");
        person("Bea");
        open();
        View match = page().getView().findViewById(R.id.match);
        // The first like raises a confirmation dialog, so nothing is sent until its yes button is
        // clicked.
        page().getView().findViewById(R.id.like_button).performClick();
        assertTrue(rule.server().requests("send_message").isEmpty());
        systemDialog().getDialog().findViewById(R.id.yes_button).performClick();
        rule.runServices();
        assertEquals("like", rule.server().requests("send_message").get(0).get("type"));
        assertEquals(View.GONE, match.getVisibility());

        // Ann likes me back; the page's next poll brings her like.
        rule.as(ann, "send_message", "recipient_id", String.valueOf(myId), "type", "like");
        // Waiting one refresh interval lets the page's polling timer fire, and runServices
        // performs the poll it queued.
        idle(app.getResources().getInteger(R.integer.message_refresh_interval));
        rule.runServices();
        assertEquals(View.VISIBLE, match.getVisibility());

        // Bea likes me first: no match until I like her. Later likes go out at once.
        rule.as(people.get(1), "send_message", "recipient_id", String.valueOf(myId), "type", "like");
        // false switches pages without a smooth scroll, so the second person's page is current at
        // once.
        home.viewPager.setCurrentItem(1, false);
        idle(app.getResources().getInteger(R.integer.message_refresh_interval));
        rule.runServices();
        match = page().getView().findViewById(R.id.match);
        assertEquals(View.GONE, match.getVisibility());
        page().getView().findViewById(R.id.like_button).performClick();
        assertNull(systemDialog());
        rule.runServices();
        // Four send_message requests so far: my first like, the first person's like, the second
        // person's like, and my like to her. That is why index 3 carries my id.
        assertEquals(4, rule.server().requests("send_message").size());
        assertEquals(String.valueOf(myId), rule.server().requests("send_message").get(3).get("id"));
        // The match, both likes, comes with the next poll.
        idle(app.getResources().getInteger(R.integer.message_refresh_interval));
        rule.runServices();
        assertEquals(View.VISIBLE, match.getVisibility());
        // Ann, liked, is not passed.
        assertTrue(rule.server().requests("send_dislike").isEmpty());
    }

    @Test
    public void reportFromTheHomePanelIsThereForEachPerson() throws Exception {
        person("Ann");
        person("Bea");
        open();
        // The panel taken off the window and put back keeps its one menu.
        android.view.ViewGroup parent = (android.view.ViewGroup) home.sidePanel.getParent();
        parent.removeView(home.sidePanel);
        parent.addView(home.sidePanel);
        idle(0);
        assertEquals(2, home.sidePanel.getChildCount());
        View report = home.sidePanel.findViewById(R.id.perv_btn), handle = home.sidePanel.findViewById(R.id.drag_arrow);
        // A touch on the pages closes the open panel.
        drag(handle, -home.sidePanel.getHeight() / 2);
        slidePanel();
        drag(home.viewPager, 0);
        slidePanel();
        assertFalse(home.sidePanel.isOpen());
        // One round per person. Report i is compared with people[i], so the swipe at the end of
        // each round must bring the next person onto the page.
        for (int i = 0; i < 2; i++) {
            // The handle dragged up, then a tap on Report.
            drag(handle, -home.sidePanel.getHeight() / 2);
            slidePanel();
            assertTrue(report.isEnabled());
            drag(report, 0);
            idle(0);
            AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(reasons.isShowing());
            // Picks the third reason in the list; the request must name the person currently on
            // the page.
            shadowOf(reasons).clickOnItem(2);
            rule.runServices();
            assertEquals(people.get(i).getString("id"), rule.server().requests("report_user").get(i).get("user_id"));
            // The panel slides away; the next person brings it back.
            slidePanel();
            assertFalse(report.isShown());
            swipe();
            slidePanel();
        }
    }

    @Test
    public void backClosesThePageOverlayThenPopsScreensThenLeaves() throws Exception {
        person("Ann");
        open();
        // onTouchDown opens the page overlay directly, without a touch event.
        page().onTouchDown();
        assertTrue(page().isOpen());
        activity.onBackPressed();
        assertFalse(page().isOpen());

        press(R.id.datebook_button);
        assertTrue(home.menuOpen);
        activity.onBackPressed();
        // A second back while the datebook slides away is ignored.
        activity.onBackPressed();
        idle(slide());
        assertFalse(home.menuOpen);

        activity.findViewById(R.id.messages_button).performClick();
        idle(slide());
        assertTrue(home.menuOpen);
        activity.onBackPressed();
        idle(slide());

        // Opens the chat on the platform side; two slide lengths cover its opening animation.
        activity.showChat(1);
        idle(2 * slide());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ChatFragment"));
        activity.onBackPressed();
        idle(slide());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ChatFragment"));
        assertFalse(activity.isFinishing());

        // With no overlay, menu or chat screen left, back falls through to finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationFixIsSavedOnTheUser() throws Exception {
        open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.25);
        locations().simulateLocation(fix);
        idle(0);
        // The saved user is reloaded from storage, and the latitude is compared with a tolerance
        // because it is a double.
        assertEquals(52.5, UserStorage.loadUser(app).getLocation().getLatitude(), 1e-6);
        assertNull(systemDialog());
    }

    @Test
    public void withoutLocationTheDialogOpensSettingsOrClosesTheApp() throws Exception {
        // Both providers are off, so no location source remains and open() shows the location
        // dialog.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        systemDialog().getDialog().findViewById(R.id.ok_button).performClick();
        idle(0);
        // OK opens the system location settings and leaves the app running.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        // Back from the settings with location still off: dismissing the dialog closes the app.
        controller.pause().resume();
        systemDialog().dismiss();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannedAccountGetsTheExitDialog() throws Exception {
        person("Ann");
        // Three different people report me, after which the refreshed user comes back with status
        // BANNED.
        for (String name : new String[]{"Bea", "Cat", "Dot"}) rule.as(person(name), "report_user", "user_id", String.valueOf(myId), "comment", "spam");
        open();
        controller.pause().resume();
        rule.runServices();
        assertEquals("BANNED", app.getLocalUser().getStatus());
        // Exactly one dialog is shown, so the ban dialog does not stack on another one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        systemDialog().getDialog().findViewById(R.id.ok_button).performClick();
        // The activity finishes on the click itself; the logout request goes out once services
        // run.
        assertTrue(activity.isFinishing());
        rule.runServices();
        assertEquals(1, rule.server().requests("logout").size());
    }

    @Test
    public void outOfFliksACallOrASwipeOpensAddFliks() throws Exception {
        person("Ann");
        person("Bea");
        // Set to zero before open() so that the first page already sees no fliks.
        app.getLocalUser().setFliksCount(0);
        open();
        page().getView().findViewById(R.id.video_button).performClick();
        assertTrue(addFliksShown());
        // With no fliks, the call activity is never started; only the dialog appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddFliksDialogFragment")).dismiss();
        assertFalse(addFliksShown());

        // A swipe to the next page with no fliks opens the dialog again.
        swipe();
        assertTrue(addFliksShown());
    }

    @Test
    public void callResultSendsTheVideoMessageAndOpensAddFliksWhenOut() throws Exception {
        JSONObject ann = person("Ann");
        open();
        page().getView().findViewById(R.id.video_button).performClick();
        ShadowActivity.IntentForResult call = shadowOf(activity).getNextStartedActivityForResult();
        // FragmentActivity packs the fragment index into the upper 16 bits when a fragment starts
        // an activity for result, so only the low 16 bits are compared.
        assertEquals(42, call.requestCode & 0xffff);

        Message voicemail = new Message();
        voicemail.setRecipientId(ann.getLong("id"));
        voicemail.setSenderId(myId);
        voicemail.setType("video");
        // Small files are written so that both local paths on the returned message exist.
        File video = new File(app.getMediaDirectory(), "v.mp4"), thumbnail = new File(app.getMediaDirectory(), "v.png");
        new FileOutputStream(video).write(new byte[]{1, 2});
        new FileOutputStream(thumbnail).write(new byte[]{3});
        voicemail.setLocalVideoPath(video.getPath());
        voicemail.setLocalImagePath(thumbnail.getPath());
        // Delivered with code 123 and the message under "video_message"; the handler still opens
        // add-fliks and sends the video.
        shadowOf(activity).receiveResult(call.intent, 123, new Intent().putExtra("video_message", voicemail));
        assertTrue(addFliksShown());
        rule.runServices();
        assertEquals("video", rule.server().requests("send_message").get(0).get("type"));
    }

    @Test
    public void launcherRecreatedUnderTheOnboardingTakesTheLogin() throws Exception {
        // With no session, the launcher starts onboarding for a result, and that intent is
        // captured next.
        app.clearSession();
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        Intent onboarding = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        rule.signIn("Eve");
        // Signing in happens while onboarding is open. recreate() rebuilds the launcher, and the
        // result must still reach the new instance and complete the login.
        shadowOf(launcher.recreate().get()).receiveResult(onboarding, Activity.RESULT_OK, null);
        idle(2000);
        // After the recreated launcher settles, choosing a preference finishes it.
        launcher.get().findViewById(R.id.seeks_men_button).performClick();
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void hiddenMenuSwitchesTheServerAndRestartsAtLauncher() throws Exception {
        // Defines a second server URL; it is cleared in finally so that other tests never see it.
        System.setProperty("cyvovel.api.url.2", "http://localhost:1/staging/");
        try {
            open();
            press(R.id.datebook_button);
            // A long press on the datebook header opens a hidden list, and item 1 is the second
            // server.
            activity.findViewById(R.id.datebook_header).performLongClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // Masking checks that both flags are set while ignoring any others on the intent.
            assertEquals(flags, restart.getFlags() & flags);
            assertEquals("http://localhost:1/staging/", app.getApiUrl());
        } finally {
            System.clearProperty("cyvovel.api.url.2");
        }
    }
}
