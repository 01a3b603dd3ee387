/*
 * Settings screen for the local user: it edits gender, manages profile photos, and offers logout,
 * account deletion and a support email. onCreateView wires each button to a small listener class
 * that calls back into the package-private methods here, and 150 ms after the view is created a
 * posted task fills in the name and photo gallery. A new photo comes from the camera, the gallery
 * or a Facebook picker, is decoded into a bitmap and uploaded, and the result returns as an
 * "upload_photo" local broadcast that adds it to the gallery. Destroying the view saves the user
 * and broadcasts "refresh_user".
 */
package com.cyvovel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.PhotoSelectorActivity;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;
import com.cyvovel.android.util.CommonUtils;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.util.FontCache;
import com.cyvovel.android.util.UserStorage;
import com.cyvovel.android.image.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends TrackedFragment {

    /**
     * Edited in place by the gender listeners and the photo flow; set to null by logout and
     * deleteAccount so onDestroyView sends nothing to the server.
     */
    LocalUser user;
    ViewGroup photoGallery;
    ImageView defaultImageView;
    HorizontalScrollView imageScrollView;
    /**
     * Output file of the pending camera capture; set in takeCameraPhoto, then read and deleted
     * when the camera result arrives.
     */
    private File cameraFile;
    /**
     * Hidden once eight or more non-private photos exist.
     */
    private View addPhotoButton;
    View selectedPhotoCell;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView; null before the view is
     * created.
     */
    private UploadResultReceiver uploadReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first because bindGenderButtons and the photo check below both use it.
        user = CyvovelApp.getInstance().getLocalUser();

        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        bindGenderButtons(view);

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new BackClickListener(this));

        View logoutButton = view.findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new LogoutClickListener(this));

        View deleteAccountButton = view.findViewById(R.id.delete_account_button);
        deleteAccountButton.setOnClickListener(new DeleteAccountClickListener(this));

        View contactUsButton = view.findViewById(R.id.contact_us_button);
        contactUsButton.setOnClickListener(new ContactUsClickListener(this));

        photoGallery = (ViewGroup) view.findViewById(R.id.image_gallery);

        defaultImageView = (ImageView) view.findViewById(R.id.default_image_view);

        addPhotoButton = view.findViewById(R.id.add_photo_button);
        addPhotoButton.setOnClickListener(new AddPhotoClickListener(this));

        imageScrollView = (HorizontalScrollView) view.findViewById(R.id.image_scroll_view);

        // Counts all photos, private ones too; with none, the user is prompted at once and the
        // dialog's OK button opens the photo source chooser.
        if (user.getPhotos().size() == 0) {
            showNoPhotosDialog();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        uploadReceiver = new UploadResultReceiver();
        IntentFilter uploadFilters = new IntentFilter();
        // Upload results arrive through the app-wide local broadcast manager under this action,
        // sent after uploadPhoto.
        uploadFilters.addAction("upload_photo");
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).
                registerReceiver(uploadReceiver, uploadFilters);

        // Posted 150 ms later on the current thread's looper; populateView calls getView(), which
        // returns the view only after onCreateView has returned.
        new Handler().postDelayed(new LoadPhotosRunnable(this), 150);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means upload results that arrive later no longer reach addPhoto.
        if (uploadReceiver != null) {
            LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(uploadReceiver);
        }

        // Leaving settings saves the user locally and on the server, then tells other screens to
        // reload it. After logout or delete the user is null and nothing is sent.
        UserStorage.saveUser(getActivity(), user);
        if (user != null) CyvovelApp.getInstance().getApi().setUserInfo(user);
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance())
                .sendBroadcast(new Intent("refresh_user"));

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results from all three photo sources end here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 4321 is the Facebook picker started by pickFacebookPhoto; its URI string is loaded
            // asynchronously and comes back through BitmapLoadListener.
            case 4321:
                if (intent != null && intent.getData() != null) {
                    Uri selectedImageUri = intent.getData();
                    ((MainActivity) getActivity()).setLoading(true);
                    BitmapUtils.loadBitmapAsync(selectedImageUri.toString(), new BitmapLoadListener(this));
                }
                break;
            // 1234 is the gallery pick from pickGalleryPhoto; the URI is decoded on this thread
            // through decodeScaledUri.
            case 1234:
                if (intent != null && intent.getData() != null) {
                    loadImageFromUri(intent.getData());
                }
                break;
            // 9876 is the camera from takeCameraPhoto; the image was written to cameraFile, which
            // is deleted only after it has been decoded and handed to saveProfileBitmap.
            case 9876:
                loadImageFromPath(cameraFile.getPath());
                cameraFile.delete();
                break;
        }
    }

    /**
     * Turns an "upload_photo" broadcast into either a new gallery photo or an error toast; a
     * response_status other than "ok", including a missing one, counts as failure.
     */
    private class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean status = TextUtils.equals(intent.getStringExtra("response_status"), "ok");

            if (action.equals("upload_photo")) {
                if (status) {
                    // On success the uploaded Photo must be in the parcelable extra "photo".
                    Photo photo = intent.getParcelableExtra("photo");

                    addPhoto(photo);
                }
                else {
                    showUploadError();
                }
            }
        }
    }

    private void showNoPhotosDialog() {
        new SystemDialogFragment.DialogBuilder(getActivity())
                .setMessageRes(R.string.no_photos_message)
                .setPositiveButtonRes(R.string.btn_ok, new ChoosePhotoClickListener(this))
                .show();
    }

    /**
     * Rebuilds the screen from the user: name, gender buttons and gallery. The gallery is cleared
     * first so repeated calls do not duplicate photos. Private photos are skipped; every other
     * photo is passed to cachePhotoAsync with a PhotoLoadListener.
     */
    final void populateView() {
        TextView name = (TextView) getView().findViewById(R.id.name);
        name.setText(user.getName());

        bindGenderButtons(getView());

        photoGallery.removeAllViews();

        for (Photo photo : user.getPhotos()) {
            if (!photo.getVisibility().equals(Photo.VISIBILITY_PRIVATE)) {
                fetchPhotoImage(photo);
            }
        }

        updateAddButtonVisibility();
    }

    private void fetchPhotoImage(Photo photo) {
        BitmapUtils.cachePhotoAsync(photo, new PhotoLoadListener(this, photo));
    }

    /**
     * Sets the main photo's visibility back to default only if it is public; other visibilities
     * and a missing main photo are left as they are.
     */
    final void resetPendingPhoto() {
        Photo photo = user.getMainPhoto();
        if (photo != null && photo.getVisibility().equals(Photo.VISIBILITY_PUBLIC)) {
            photo.setVisibility(Photo.VISIBILITY_DEFAULT);
        }
    }

    final void logout() {
        FacebookHelper.logout(getActivity());

        // The API calls get a copy taken while user is still set, and run in this order: user
        // info, session stop, logout.
        LocalUser userCopy = new LocalUser(user);
        CyvovelApp.getInstance().getApi().setUserInfo(userCopy);
        CyvovelApp.getInstance().getApi().stopSession(userCopy);
        CyvovelApp.getInstance().getApi().logout(userCopy);
        CyvovelApp.getInstance().clearSession();

        // Cleared before the back press, since leaving settings reads this field in onDestroyView.
        user = null;

        getActivity().onBackPressed();

        EventTracker.trackLogout();
    }

    final void confirmDeleteAccount() {
        new SystemDialogFragment.DialogBuilder(getActivity())
                .setTitle(R.string.delete_account_dialog_title)
                .setMessageRes(R.string.delete_account_dialog_message)
                .setPositiveButtonRes(R.string.btn_yes, new DeleteAccountConfirmListener(this))
                .setNegativeButtonRes(R.string.btn_no, null)
                .show();
    }

    /**
     * Same as logout, but it closes and clears the Facebook token directly when a session exists,
     * sends no user info, and removes the account on the server instead of logging out.
     */
    final void deleteAccount() {
        Session session = FacebookHelper.getSession(getActivity());
        if (session != null) {
            session.closeAndClearTokenInformation();
        }

        LocalUser userCopy = new LocalUser(user);
        CyvovelApp.getInstance().getApi().stopSession(userCopy);
        CyvovelApp.getInstance().getApi().removeAccount(userCopy);
        CyvovelApp.getInstance().clearSession();

        user = null;

        getActivity().onBackPressed();

        EventTracker.trackAccountDeleted();
    }

    /**
     * Selects the button matching the stored gender, using the medium font for the selected one
     * and the light font for the other. Female selects women; anything else, including null,
     * selects men. Fresh touch listeners are attached on every call.
     */
    private void bindGenderButtons(View parent) {
        final TextView womenButton = (TextView) parent.findViewById(R.id.women_button);
        final TextView menButton = (TextView) parent.findViewById(R.id.men_button);

        if (TextUtils.equals(user.getGender(), User.GENDER_FEMALE)) {
            womenButton.setSelected(true);
            womenButton.setTypeface(FontCache.getMedium(getActivity()));
            menButton.setSelected(false);
            menButton.setTypeface(FontCache.getLight(getActivity()));
        }
        else {
            menButton.setSelected(true);
            menButton.setTypeface(FontCache.getMedium(getActivity()));
            womenButton.setSelected(false);
            womenButton.setTypeface(FontCache.getLight(getActivity()));
        }

        womenButton.setOnTouchListener(new WomenTouchListener(this, womenButton, menButton));

        menButton.setOnTouchListener(new MenTouchListener(this, womenButton, menButton));
    }

    final void contactUs() {
        String appVersion = CyvovelApp.getInstance().getVersionName();
        String deviceModel = Build.MODEL;
        // The string resource gets the app version name, the device model and the user's avatar
        // file name, in that order.
        String body = getString(R.string.contact_us_email_body, appVersion, deviceModel, user.buildAvatarFileName()); //$NON-NLS-1$
        CommonUtils.sendFeedbackEmail(getActivity(), getString(R.string.support_email), null, body);
    }

    /**
     * PhotoSourceDialogListener switches on these item indexes, so reordering the items means
     * changing its switch too.
     */
    final void showPhotoSourceDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Choose Image")
                .setItems(new CharSequence[]{"Camera", "Gallery", "Facebook"}, new PhotoSourceDialogListener(this))
                .show();
    }

    final void takeCameraPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // create dirs if needed
        File dir = new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.local_folder));
        if (!dir.exists()) {
            dir.mkdir();
        }

        // camera output
        String imageName = "picture_" + System.currentTimeMillis() + ".jpg"; //$NON-NLS-1$ //$NON-NLS-2$
        // Kept in a field because onActivityResult reads the path from here, not from the result
        // intent.
        cameraFile = new File(dir + "/" + imageName); //$NON-NLS-1$
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

        // set front camera if available
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        startActivityForResult(intent, 9876);
    }

    final void pickGalleryPhoto() {
        // An image MIME type on ACTION_PICK limits the choice to images; the chosen URI returns
        // under request code 1234.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 1234);
    }

    final void pickFacebookPhoto() {
        Intent intent = new Intent(getActivity(), PhotoSelectorActivity.class);
        startActivityForResult(intent, 4321);
    }

    /**
     * A null path shows the error toast at once; otherwise the file is decoded on the calling
     * thread, and saveProfileBitmap handles a failed decode.
     */
    private void loadImageFromPath(String path) {
        if (path == null) {
            showUploadError();
        }
        else {
            ((MainActivity) getActivity()).setLoading(true);
            saveProfileBitmap(BitmapUtils.decodeScaledFile(path, 1024));
        }
    }

    private void loadImageFromUri(Uri uri) {
        ((MainActivity) getActivity()).setLoading(true);
        saveProfileBitmap(BitmapUtils.decodeScaledUri(uri, 1024, getActivity()));
    }

    /**
     * Common end point of all three photo sources; a null bitmap means loading failed, so the
     * loading state ends with an error toast.
     */
    void saveProfileBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The result of uploadPhoto comes back through the "upload_photo" broadcast.
            CyvovelApp.getInstance().getApi().uploadPhoto(user, bitmap);
        }
        else {
            showUploadError();
        }
    }

    /**
     * Runs on a successful upload: it records an analytics event and ends loading. It then stores
     * the photo in the local database and the user's list, loads its image into the gallery and
     * checks the eight-photo limit again.
     */
    private void addPhoto(Photo photo) {
        KahunaTracker.trackEvent("add_profile_photo");

        ((MainActivity) getActivity()).hideLoading();

        List<Photo> photos = new ArrayList<Photo>(1);
        photos.add(photo);
        CyvovelApp.getInstance().getDatabase().savePhotos(user.getId(), photos);

        user.getPhotos().add(photo);

        fetchPhotoImage(photo);

        updateAddButtonVisibility();
    }

    /**
     * Only non-private photos count; 9 photos of which 2 are private give 7, so the add button
     * stays visible.
     */
    private void updateAddButtonVisibility() {
        int photoCount = 0;
        for (Photo p : user.getPhotos()) {
            if (!p.getVisibility().equals(Photo.VISIBILITY_PRIVATE)) {
                photoCount++;
            }
        }

        if (photoCount >= 8) {
            addPhotoButton.setVisibility(View.GONE);
        }
        else {
            addPhotoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the loading indicator that was set before decoding or uploading, then shows a short
     * toast; the host must be MainActivity.
     */
    private void showUploadError() {
        ((MainActivity) getActivity()).hideLoading();
        Toast.makeText(getActivity(), R.string.upload_photo_error, Toast.LENGTH_SHORT).show();
    }
}
