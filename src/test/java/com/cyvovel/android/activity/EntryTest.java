/*
 * Drives the app's entry flow under Robolectric against the HTTP server that ServerRule starts. It
 * covers Launcher's first-run tracking and its routing of registered and unregistered users, and
 * the four-page onboarding pager. It also covers the login button in FacebookRegistrationActivity
 * with its success, under-age, failed, cancelled and error outcomes, and the gender and seeks
 * choice that leads to MainActivity. Tests pick the login outcome through the system properties
 * facebook.access.token and facebook.login.error, which tearDown clears. Work the app hands to
 * CyvovelService runs only when a test calls rule.runServices(), so checks on server requests come
 * after that call.
 */
package com.cyvovel.android.activity;

import static com.cyvovel.android.ServerRule.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.widgets.DotsContainer;
import com.facebook.Session;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * App entry and registration: Launcher, the onboarding pager with the Facebook login, and the
 * gender and seeks screen, against the stand-in server and the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    /**
     * The rule's before runs ahead of setUp, so the server and the app's URL properties are in
     * place when the app object is read.
     */
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each test starts with no active login session; the failed-registration test later checks
        // the one its login leaves is not opened.
        Session.setActiveSession(null);
    }

    @After
    public void tearDown() {
        // System properties are global to the JVM, so a login setting left here would decide the
        // next test's login.
        System.clearProperty("facebook.access.token");
        System.clearProperty("facebook.login.error");
    }

    /**
     * Builds and shows the onboarding screen, clicks the register button and runs the main looper
     * 2 s on its clock so the login result reaches the activity; server work queued for
     * CyvovelService still waits for rule.runServices().
     */
    FacebookRegistrationActivity loginWithFacebook() {
        FacebookRegistrationActivity activity = Robolectric.buildActivity(FacebookRegistrationActivity.class).setup().get();
        activity.findViewById(R.id.button_register_facebook).performClick();
        idle(2000);
        return activity;
    }

    @Test
    public void coldLaunchSetsUpTrackersAndSendsTheInstallEventOnce() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(launcher.mobileAppTracker);
        assertTrue(prefs.getBoolean("EVENT_1", false));
        assertTrue(prefs.getBoolean("EVENT_0", false));

        // With both flags removed, a second launch sets EVENT_0 again but leaves EVENT_1 unset, so
        // the once-only event does not rest on that preference alone.
        prefs.edit().remove("EVENT_1").remove("EVENT_0").commit();
        Robolectric.buildActivity(Launcher.class).setup();
        assertFalse(prefs.getBoolean("EVENT_1", false));
        assertTrue(prefs.getBoolean("EVENT_0", false));
    }

    @Test
    public void registeredUserIsRefreshedAndALinkOpensItsScreen() throws Exception {
        LocalUser user = rule.signIn("Bob");
        // Seeks is changed to a value the server does not hold, so reading "female" afterwards
        // proves the get_user_info answer was written back.
        user.setSeeks("nobody");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        ShadowActivity launcher = shadowOf(controller.get());
        ShadowActivity.IntentForResult main = launcher.getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        // A registered user goes straight to MainActivity for a result, with request code 1338.
        assertEquals(1338, main.requestCode);
        // The launch only queues get_user_info; running the services sends it exactly once and
        // applies its answer.
        rule.runServices();
        assertEquals(1, rule.server().requests("get_user_info").size());
        assertEquals("female", user.getSeeks());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvovel://open/chat/42")));
        Intent link = launcher.getNextStartedActivityForResult().intent;
        assertEquals("chat", link.getStringExtra("screen"));
        assertEquals(42L, link.getLongExtra("date_id", 0));

        // MainActivity returning RESULT_OK finishes the launcher as well.
        launcher.receiveResult(main.intent, Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unregisteredUserLeavingOnboardingClosesTheApp() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        ShadowActivity launcher = shadowOf(controller.get());
        ShadowActivity.IntentForResult onboarding = launcher.getNextStartedActivityForResult();
        assertEquals(FacebookRegistrationActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        // Cancelling onboarding without registering finishes the launcher.
        launcher.receiveResult(onboarding.intent, Activity.RESULT_CANCELED, null);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void onboardingPagerHasFourPagesAndTheDotsFollow() {
        FacebookRegistrationActivity activity = Robolectric.buildActivity(FacebookRegistrationActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        DotsContainer dots = (DotsContainer) activity.findViewById(R.id.dots_container);
        // Pager and dots have one entry per page; moving the pager to page 2 moves the selection
        // from dot 0 to dot 2, and the old dot loses it.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    @Test
    public void facebookLoginRegistersTheUserAndClosesOnboarding() throws Exception {
        // Ann has an account with a photo from an earlier install.
        JSONObject ann = rule.person("Ann", "AQID");
        // The location put on the local user before login is the one start_session sends later, as
        // the strings "52.5" and "13.25".
        Location location = new Location("");
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        app.getLocalUser().setLocation(location);
        // The login returns the token person() registered above, so the app's register_facebook
        // reaches that existing account.
        System.setProperty("facebook.access.token", "t-ann");
        // The push id is obtained off the test thread; waiting for it first lets the registration
        // and set_device requests carry it.
        ServerRule.waitFor(() -> app.getGcmRegistrationId() != null);

        FacebookRegistrationActivity activity = loginWithFacebook();
        rule.runServices();
        idle(2000);

        assertTrue(activity.isFinishing());
        // Index 1 because person() made the first register_facebook request; the app's own is the
        // second.
        assertEquals("t-ann", rule.server().requests("register_facebook").get(1).get("facebook_access_token"));
        assertTrue(prefs.getBoolean("is_registered", false));
        // The id saved in preferences is the earlier account's, so the login reused that account
        // instead of making a new one.
        assertEquals(ann.getLong("id"), prefs.getLong("id", -1));
        // The push id goes with the registration and the device; the device opens a session where the phone is.
        assertEquals(app.getGcmRegistrationId(), rule.server().requests("register_facebook").get(1).get("push_token"));
        assertEquals(app.getGcmRegistrationId(), rule.server().requests("set_device").get(0).get("push_token"));
        Map<String, String> session = rule.server().requests("start_session").get(0);
        assertEquals("52.5", session.get("latitude"));
        assertEquals("13.25", session.get("longitude"));
        // A non-zero session id shows the answer to start_session was stored.
        assertNotEquals(0, app.getSessionId());
        // The gender of the login identity is passed on with set_user_info.
        assertEquals("female", rule.server().requests("set_user_info").get(0).get("gender"));
        // The photo file is filled in off the test thread, so the loop polls up to 50 times at 100
        // ms, about 5 s, until it holds the 3 bytes the test expects.
        File photo = new File(app.getLocalUser().getPhotos().get(0).getLocalFilePath());
        for (int i = 0; i < 50 && photo.length() < 3; i++) Thread.sleep(100);
        assertEquals(3, photo.length());
    }

    @Test
    public void underAgeLoginShowsItsToast() throws Exception {
        // This birth date makes the user under age; the server's refusal shows the under-age toast
        // and onboarding stays open.
        rule.server().addFacebookIdentity("t-kid", "Kid", "kid@example.com", "male", "01/01/2015");
        System.setProperty("facebook.access.token", "t-kid");
        FacebookRegistrationActivity activity = loginWithFacebook();
        rule.runServices();
        assertEquals(activity.getString(R.string.fb_registration_error_underage), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedRegistrationShowsTheGenericErrorAndClearsTheToken() throws Exception {
        // No identity was added for this token, so the server refuses the registration.
        System.setProperty("facebook.access.token", "t-unknown");
        FacebookRegistrationActivity activity = loginWithFacebook();
        // The token is stored when login returns, before the services run; after the failed
        // request it is cleared and the login session is not left open.
        assertEquals("t-unknown", app.getLocalUser().getFacebookAccessToken());
        rule.runServices();
        assertEquals(activity.getString(R.string.facebook_login_error), ShadowToast.getTextOfLatestToast());
        assertNull(app.getLocalUser().getFacebookAccessToken());
        assertFalse(Session.getActiveSession().isOpened());
    }

    @Test
    public void cancelledLoginOnlyTracksTheCancel() throws Exception {
        // With no token property set, the login ends as a cancel: only the EVENT_610 flag is set,
        // no toast shows and no register_facebook reaches the server.
        loginWithFacebook();
        rule.runServices();
        assertTrue(prefs.getBoolean("EVENT_610", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server().requests("register_facebook").isEmpty());
    }

    @Test
    public void facebookErrorTracksTheFailureAndShowsItsToast() {
        // A login error is handled by the looper run inside loginWithFacebook, with no services
        // run: EVENT_609 is set and the error toast shown.
        System.setProperty("facebook.login.error", "network down");
        FacebookRegistrationActivity activity = loginWithFacebook();
        assertTrue(prefs.getBoolean("EVENT_609", false));
        assertEquals(activity.getString(R.string.facebook_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void genderAndSeeksAreSetSentAndMainActivityStarts() throws Exception {
        // The launcher opens before sign-in, so it starts onboarding; signIn then registers the
        // user, and RESULT_OK from onboarding brings up the gender and seeks controls.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        ShadowActivity.IntentForResult onboarding = shadowOf(launcher).getNextStartedActivityForResult();
        LocalUser user = rule.signIn("Bob");
        shadowOf(launcher).receiveResult(onboarding.intent, Activity.RESULT_OK, null);
        idle(2000);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.user_details_seeks).getVisibility());
        // signIn registers a man, so the man button starts selected.
        assertTrue(launcher.findViewById(R.id.gender_man_button).isSelected());

        // Each click updates the local user at once; the values reach the server only in
        // set_user_info when the services run, after which MainActivity starts and the launcher
        // finishes.
        launcher.findViewById(R.id.gender_woman_button).performClick();
        launcher.findViewById(R.id.seeks_men_button).performClick();
        assertEquals("female", user.getGender());
        assertEquals("male", user.getSeeks());
        rule.runServices();
        List<Map<String, String>> sent = rule.server().requests("set_user_info");
        assertEquals("female", sent.get(0).get("gender"));
        assertEquals("male", sent.get(0).get("seeks"));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
