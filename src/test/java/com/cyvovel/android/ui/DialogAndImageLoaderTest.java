/*
 * Exercises the system dialog builder and the image loader under Robolectric. The dialog test
 * builds dialogs on a set-up FragmentActivity and idles the main looper after each show and click,
 * so that fragment transactions and dismissal callbacks run. Every listener appends to one shared
 * list, which shows both the order of the calls and whether the dialog was still showing at each
 * call. The image loader test makes JPEG files with SettingsJobsTest.jpeg. It then polls with
 * ServerRule.waitFor until the loader's asynchronous work puts a BitmapDrawable into the view.
 */
package com.cyvovel.android.ui;

import static com.cyvovel.android.ui.SettingsJobsTest.jpeg;
import static com.cyvovel.android.ServerRule.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.cyvovel.android.R;
import com.cyvovel.android.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogAndImageLoaderTest {

    /**
     * True only when the fragment has a Dialog and it is on screen. A fragment whose dialog is not
     * yet created gives false, and so does a dismissed one, which is how the recorded calls tell
     * whether a listener ran before or after closing.
     */
    static boolean showing(DialogFragment dialog) {
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @Test
    public void systemDialogRunsItsListenersInTheDocumentedOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<String>();
        // A one-element array lets the lambdas, which may capture only effectively final locals,
        // read the fragment that is assigned after the builder returns.
        DialogFragment[] shown = new DialogFragment[1];

        // One button: ok_button; its listener runs while the dialog still shows, then it closes.
        shown[0] = new SystemDialogFragment.DialogBuilder(activity).setMessageText("Saved")
                .setPositiveButton("Fine", v -> calls.add("positive " + showing(shown[0])))
                .setOnDismissListener(d -> calls.add("dismissed")).show();
        // show() commits a fragment transaction, and idling the main looper runs it, so getView()
        // below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        View view = shown[0].getView();
        assertEquals(View.GONE, view.findViewById(R.id.yes_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.no_button).getVisibility());
        view.findViewById(R.id.ok_button).performClick();
        // Dismissal is delivered through the looper, so it is idled before the recorded order is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("positive true", "dismissed"), calls);

        // Two buttons: yes_button and no_button; no closes the dialog before its listener runs.
        calls.clear();
        shown[0] = new SystemDialogFragment.DialogBuilder(activity).setTitle(R.string.delete_account_dialog_title)
                .setPositiveButtonRes(R.string.btn_yes, v -> calls.add("positive"))
                .setNegativeButtonRes(R.string.btn_no, v -> calls.add("negative " + showing(shown[0])))
                .setOnDismissListener(d -> calls.add("dismissed")).show();
        shadowOf(Looper.getMainLooper()).idle();
        view = shown[0].getView();
        assertEquals(View.GONE, view.findViewById(R.id.ok_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.yes_button).getVisibility());
        view.findViewById(R.id.no_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("negative false", "dismissed"), calls);
    }

    /**
     * into(...).start() returns before the drawable is set, so this waits for the loader's
     * background work before reading the bitmap.
     */
    static Bitmap loaded(ImageView view) throws InterruptedException {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imageLoaderShowsTheLocalFileElseTheUrlResizedFromDimensions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = Uri.fromFile(jpeg("remote.jpg", 80, 20)).toString();
        ImageView view = new ImageView(context);
        ImageLoader.with(context).load(url).fromFile(jpeg("local.jpg", 40, 30)).into(view).start();
        // The local file is 40 wide and the URL image is 80 wide, so a width of 40 shows that the
        // file was preferred.
        assertEquals(40, loaded(view).getWidth());

        // Without the file the URL is shown, cropped to the dimension, and kept in the file.
        File cache = new File(context.getCacheDir(), "cache.jpg");
        ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.with(context).load(url).fromFile(cache).setCacheLocally(true)
                .resize(R.dimen.thumbnail_size, R.dimen.thumbnail_size).into(thumbnail).start();
        // Both resize arguments are dimension resource ids. The same id is converted to pixels
        // here to check that the 80 by 20 source came out square at that size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        Bitmap bitmap = loaded(thumbnail);
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        // The cached copy is written after the image is shown, so the file is polled until it is
        // non-empty rather than checked once.
        waitFor(() -> cache.length() > 0);
    }
}
