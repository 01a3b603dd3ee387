package com.cyvovel.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.PhotoSelectorActivity;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.util.UserStorage;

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
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    MainActivity activity;
    SettingsFragment settings;

    @Before
    public void signInAndOpenSettings() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.server().addFacebookIdentity("t-ann", "Ann", "ann@example.com", "male", "01/15/1990");
        app.getLocalUser().setAppVersion("t-ann");
        app.getApi().enqueueRefresh();
        rule.runServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    }

    @After
    public void clearFacebook() {
        System.clearProperty("facebook.access.token");
        System.clearProperty("facebook.graph.me/photos");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    SystemDialogFragment systemDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (SystemDialogFragment) activity.getFragmentManager().findFragmentByTag("SystemDialogFragment");
    }

    void pickSource(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo the way the user does and waits for the upload's answer to add its cell. */
    void addPhoto(int source, Intent result) throws Exception {
        int cells = settings.photoGallery.getChildCount();
        settings.getView().findViewById(R.id.add_photo_button).performClick();
        pickSource(source);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (source == 0) {
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> app.getRequestQueue() != null && !shadowOf(app).peekNextStartedService().toString().isEmpty());
        rule.runServices();
        waitFor(() -> settings.photoGallery.getChildCount() == cells + 1);
    }

    @Test
    public void opensWithNameGenderAndOffersAPhoto() {
        assertEquals("Ann", ((TextView) settings.getView().findViewById(R.id.name)).getText().toString());
        assertTrue(settings.getView().findViewById(R.id.men_button).isSelected());
        assertEquals(View.VISIBLE, settings.getView().findViewById(R.id.add_photo_button).getVisibility());
        SystemDialogFragment offer = systemDialog();
        assertEquals(app.getString(R.string.no_photos_message),
                ((TextView) offer.getView().findViewById(R.id.message_text_view)).getText().toString());
        offer.getView().findViewById(R.id.ok_button).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
