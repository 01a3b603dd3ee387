package com.cyvovel.android.start;

import static com.cyvovel.android.ServerRule.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.activity.Launcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: runs the stand-in server, launches Launcher under Robolectric from
 * the manifest, follows the activities it starts, and prints the activity it reaches and the texts
 * that screen shows, saving a PNG of it. Not part of the test run; the README names its command.
 * Settings: start.people (comma list of people on the server, each with a photo), start.user (a
 * name: that user registers first, through the app's own register_facebook; none: a new install),
 * start.png (the file written).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule public ServerRule rule = new ServerRule();

    @Test
    public void start() throws Exception {
        // The app runs as it does for its users, not in the tests' mode.
        System.clearProperty("cyvovel.test.mode");
        CyvovelApp app = (CyvovelApp) RuntimeEnvironment.getApplication();
        for (String name : System.getProperty("start.people", "").split(",")) {
            if (!name.trim().isEmpty()) person(name.trim());
        }
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            rule.signIn(user);
        }
        Activity activity = Robolectric.buildActivity(Launcher.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        for (int step = 0; step < 10; step++) {
            rule.runServices();
            idle(2000);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        rule.runServices();
        idle(2000);

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + png);
    }

    private void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A woman on the server with one photo (a plain colour), registered through the server's own actions. */
    private void person(String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.HSVToColor(new float[] {(name.hashCode() & 0xff) * 360f / 256, 0.5f, 0.9f}));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        rule.person(name, Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
    }
}
