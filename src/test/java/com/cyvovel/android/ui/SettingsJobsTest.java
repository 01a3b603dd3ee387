/*
 * Robolectric tests that drive the settings screen of MainActivity and check what reaches the
 * ServerRule server, local storage and the database. Before each test, signInAndOpenSettings signs
 * in as "Ann", builds the activity and looks up the fragment tagged "SettingsFragment" into the
 * settings field, which every view lookup then reads. Helpers open and close the screen, find
 * dialogs and add a photo by following the same dialogs, activity results and services the user
 * would trigger. After each test, clearFacebook removes the Facebook session and the system
 * properties that one test sets.
 */
package com.cyvovel.android.ui;

import static com.cyvovel.android.ServerRule.idle;
import static com.cyvovel.android.ServerRule.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.activity.Launcher;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.PhotoSelectorActivity;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.util.UserStorage;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Each test uses this rule to sign in, to run started services and to read the requests its
     * server recorded under an endpoint name.
     */
    @Rule public ServerRule rule = new ServerRule();
    /**
     * These three fields are reassigned on every call to signInAndOpenSettings, including the
     * second call inside the logout test.
     */
    CyvovelApp app;
    MainActivity activity;
    SettingsFragment settings;

    /**
     * JUnit runs this before each test, and the logout test also calls it directly to sign in
     * again on a fresh activity.
     */
    @Before
    public void signInAndOpenSettings() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.signIn("Ann");
        // setup() takes the activity through create, start and resume, so its fragment manager
        // exists before showMenu is called.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings();
    }

    /**
     * The services are run before the lookup; settings becomes null if no fragment with the tag
     * "SettingsFragment" was added.
     */
    void openSettings() throws Exception {
        activity.showMenu();
        idle(500);
        rule.runServices();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    }

    /**
     * The same idle and runServices steps follow the click, so anything sent on close is recorded
     * before a test reads the server's requests.
     */
    void close() throws Exception {
        settings.getView().findViewById(R.id.close_button).performClick();
        idle(500);
        rule.runServices();
    }

    /**
     * A Facebook session or these properties would otherwise carry into later tests; clearing a
     * property that was never set does nothing.
     */
    @After
    public void clearFacebook() {
        Session.setActiveSession(null);
        System.clearProperty("facebook.access.token");
        System.clearProperty("facebook.graph.me/photos");
    }

    /**
     * The BufferedImage starts with all pixels zero, so this writes a black JPEG of the given size
     * into the cache directory, replacing any file with the same name.
     */
    static File jpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Idling the main looper first lets pending fragment transactions commit; this dialog lives in
     * the platform fragment manager, not the support one that holds SettingsFragment, and is null
     * when none is shown.
     */
    SystemDialogFragment systemDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (SystemDialogFragment) activity.getFragmentManager().findFragmentByTag("SystemDialogFragment");
    }

    View view(int id) {
        return settings.getView().findViewById(id);
    }

    /** Adds a photo from a source of the "Choose Image" list, as the user does, up to its cell. */
    void addPhoto(int source) throws Exception {
        // The cell count is taken before anything is clicked, so the final wait checks for exactly
        // one new cell.
        int cells = settings.photoGallery.getChildCount();
        view(R.id.add_photo_button).performClick();
        // The item index picks the branch below: 0 is the camera, 1 the gallery, and any other
        // index the in-app photo selector.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = null;
        if (source == 0) {
            // For the camera, the test writes a 40x30 JPEG to the path in EXTRA_OUTPUT and
            // delivers a null result intent.
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        } else if (source == 1) {
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            result = new Intent().setData(Uri.fromFile(jpeg("gallery.jpg", 40, 30)));
        } else {
            // The selector is built with the intent the activity started; its grid is taken as the
            // first child of the content view, and the wait for a count of 1 matches the single
            // photo the Facebook test puts in its JSON.
            PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
            GridView grid = (GridView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
            waitFor(() -> grid.getAdapter().getCount() == 1);
            grid.performItemClick(null, 0, 0);
            assertTrue(selector.isFinishing());
            result = shadowOf(selector).getResultIntent();
        }
        // The result goes back with RESULT_OK; the upload is expected to start as a service, which
        // runServices runs before the new cell appears.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        rule.runServices();
        waitFor(() -> settings.photoGallery.getChildCount() == cells + 1);
    }

    @Test
    public void opensWithNameGenderAndOffersAPhoto() {
        assertEquals("Ann", ((TextView) view(R.id.name)).getText().toString());
        assertTrue(view(R.id.men_button).isSelected());
        assertEquals(View.VISIBLE, view(R.id.add_photo_button).getVisibility());
        SystemDialogFragment offer = systemDialog();
        assertEquals(app.getString(R.string.no_photos_message),
                ((TextView) offer.getView().findViewById(R.id.message_text_view)).getText().toString());
        offer.getView().findViewById(R.id.ok_button).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void genderChangeIsSavedAndSentOnClose() throws Exception {
        // obtain(downTime 0, eventTime 0, ACTION_DOWN, x 0, y 0, metaState 0) sends a single press
        // on the button instead of performClick.
        view(R.id.women_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(view(R.id.women_button).isSelected());
        assertFalse(view(R.id.men_button).isSelected());
        close();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));
        // Only the last recorded set_user_info request is read, so earlier ones do not affect the
        // assertion.
        List<Map<String, String>> sent = rule.server().requests("set_user_info");
        assertEquals("female", sent.get(sent.size() - 1).get("gender"));
        assertEquals("female", UserStorage.loadUser(app).getGender());
    }

    @Test
    public void addsPhotosFromCameraGalleryAndFacebook() throws Exception {
        // The JSON holds one photo, id 7, whose source is the file Uri of a 60x40 JPEG;
        // addPhoto(2) relies on that single entry.
        System.setProperty("facebook.access.token", "t-ann");
        System.setProperty("facebook.graph.me/photos",
                "{\"data\":[{\"id\":\"7\",\"source\":\"" + Uri.fromFile(jpeg("fb.jpg", 60, 40)) + "\"}]}");
        addPhoto(0);
        addPhoto(1);
        addPhoto(2);
        // Each of the three sources must produce one upload request, one photo on the user and one
        // database row for the user's id.
        assertEquals(3, rule.server().requests("upload_photo").size());
        assertEquals(3, settings.user.getPhotos().size());
        assertEquals(3, app.getDatabase().loadPhotos(settings.user.getId()).size());
        // The server makes the first photo the default; its cell is the selected one.
        assertEquals(Photo.VISIBILITY_DEFAULT, settings.user.getPhotos().get(0).getVisibility());
        assertSame(settings.photoGallery.getChildAt(0), settings.selectedPhotoCell);
    }

    @Test
    public void defaultPhotoAndDeletionAreSentOnClose() throws Exception {
        addPhoto(0);
        addPhoto(0);
        // The list is read once; later assertions rely on the fragment changing these same Photo
        // objects in place.
        List<Photo> photos = settings.user.getPhotos();
        View first = settings.photoGallery.getChildAt(0);
        View second = settings.photoGallery.getChildAt(1);
        // Selecting the second cell makes it the default photo and turns the first from default
        // into public.
        second.performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.selected_photo_indicator).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.selected_photo_indicator).getVisibility());
        assertEquals(Photo.VISIBILITY_PUBLIC, photos.get(0).getVisibility());
        assertEquals(Photo.VISIBILITY_DEFAULT, photos.get(1).getVisibility());

        // A long press offers delete; the photo becomes private and its cell goes.
        first.performLongClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.delete_button).getVisibility());
        first.findViewById(R.id.delete_button).performClick();
        assertEquals(Photo.VISIBILITY_PRIVATE, photos.get(0).getVisibility());
        waitFor(() -> settings.photoGallery.getChildCount() == 1);
        // The last photo cannot be deleted.
        View last = settings.photoGallery.getChildAt(0);
        last.performLongClick();
        last.findViewById(R.id.delete_button).performClick();
        assertEquals(app.getString(R.string.delete_photo_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(Photo.VISIBILITY_DEFAULT, photos.get(1).getVisibility());

        close();
        List<Map<String, String>> sent = rule.server().requests("set_user_info");
        // The photos value is a JSON text; the deleted photo is still sent, as PRIVATE, next to
        // the default one.
        String visibilities = sent.get(sent.size() - 1).get("photos");
        assertTrue(visibilities, visibilities.contains("\"id\":" + photos.get(0).getPhotoId() + ",\"visibility\":\"PRIVATE\""));
        assertTrue(visibilities, visibilities.contains("\"id\":" + photos.get(1).getPhotoId() + ",\"visibility\":\"DEFAULT\""));
    }

    @Test
    public void logsOutAndDeletesTheAccountAfterConfirmation() throws Exception {
        // Logging out must send exactly one logout request and no remove_account request, reset
        // the local user id to -1, start Launcher and finish the activity.
        view(R.id.logout_button).performClick();
        rule.runServices();
        assertEquals(1, rule.server().requests("logout").size());
        assertTrue(rule.server().requests("remove_account").isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));
        assertEquals(-1L, (long) app.getLocalUser().getId());
        assertEquals(Launcher.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Signing in again builds a new activity and fragment; the server's request counts carry
        // over, so remove_account is still expected to be empty before this point.
        signInAndOpenSettings();
        view(R.id.delete_account_button).performClick();
        SystemDialogFragment confirm = systemDialog();
        assertEquals(app.getString(R.string.delete_account_dialog_title),
                ((TextView) confirm.getView().findViewById(R.id.title_text_view)).getText().toString());
        // The account is removed only after the confirmation's yes button, with a single
        // remove_account request.
        confirm.getView().findViewById(R.id.yes_button).performClick();
        rule.runServices();
        assertEquals(1, rule.server().requests("remove_account").size());
        assertEquals(-1L, (long) app.getLocalUser().getId());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactUsOpensAFeedbackEmail() {
        view(R.id.contact_us_button).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The first EXTRA_EMAIL address must be the support_email string, and the body must
        // contain both the app version name and the device model.
        assertEquals(app.getString(R.string.support_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(app.getVersionName()) && body.contains(android.os.Build.MODEL));
    }
}
