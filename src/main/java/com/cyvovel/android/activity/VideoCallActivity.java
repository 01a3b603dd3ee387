/*
 * Runs one side of a video call screen. It either joins a room handed in by the intent or asks the
 * server for an outgoing call, and when the call ends after a voicemail request it records a video
 * message with the camera instead of closing. Local broadcasts for call start, call end and user
 * refresh drive the state, together with the call manager callbacks and the back button. These
 * paths share roomId, connecting, backPressed, voicemailRequested and recording. A bar as wide as
 * the screen shows fractional fliks: it is placed from the stored value on create, animated while
 * connected or recording, and turned back into a stored value on pause. finish returns any
 * recorded message paths, a banned flag and a result code to the caller.
 */
package com.cyvovel.android.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.model.CallInfo;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.ui.AddFliksDialogFragment;
import com.cyvovel.android.util.CallConfig;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.util.FliksConfigStore;
import com.cyvovel.android.util.UserStorage;
import com.cyvovel.android.image.ImageLoader;
import com.cyvovel.android.widgets.FliksCountView;
import com.cyvovel.android.widgets.PervSlidingMenu;
import com.cyvovel.android.widgets.RemoteVideoView;
import com.cyvovel.android.widgets.ResizeAnimator;
import com.cyvovel.android.widgets.StretchingLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class VideoCallActivity extends FragmentActivity implements MediaRecorder.OnInfoListener, VideoCallManager.CallListener,
        AddFliksDialogFragment.InviteListener {

    /**
     * Evaluated once when the class loads, so the app instance must already exist then; voicemail
     * videos and thumbnails are written under this directory.
     */
    private final static String videoDirectory = CyvovelApp.getInstance().getMediaDirectory().getAbsolutePath();

    /**
     * Read from the "id" extra, and 0 when that extra is absent.
     */
    long otherUserId;
    private String avatarPath;
    private String avatarUrl;
    /**
     * Null for an outgoing call until a call_start broadcast supplies it; an empty value from that
     * broadcast hangs up instead.
     */
    private String roomId;
    private String thumbnailPath;
    private String videoPath;

    private TextView callerText;
    private ValueAnimator fliksAnimator;
    ValueAnimator recordingAnimator;
    private ImageView photoView;
    private RemoteVideoView remoteVideo;
    private SurfaceView localVideo;

    VideoCallManager callManager;

    private FliksCountView fliksCountView;
    View fliksProgress;
    LocalUser localUser;
    private CallConfig videoConfig;
    private boolean backPressed;
    boolean banned;
    boolean callStarted;
    private boolean connecting;
    /**
     * Set by onInviteCompleted so that the next onPause keeps the call up; onResume clears it
     * again.
     */
    private boolean paused;
    /**
     * True from just before recorder.start until stopRecorder stops the recorder; onBackPressed
     * uses it to choose between finishing a recording and leaving the screen.
     */
    private boolean recording;
    /**
     * Becomes true only after the recorder was prepared without error; startRecorder gives up when
     * it is false.
     */
    private boolean cameraReady;
    private long recordStartTime;
    private long recordDuration;
    boolean voicemailRequested;
    private Camera camera;
    private MediaRecorder recorder;
    private CallEventReceiver callReceiver = null;

    /**
     * Both handlers hold this activity and are each fed a single empty message 0 from onCreate.
     */
    private Handler callTimeoutHandler = new CallTimeoutHandler(this);
    private Handler voicemailHandler = new ShowAnswerButtonHandler(this);
    // The server's end of the call comes only with unread messages, so they are asked for while
    // the screen is up.
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            CyvovelApp.getInstance().getApi().fetchUnreadMessages(localUser);
            // The runnable posts itself again, so the fetch repeats every interval until onDestroy
            // removes it.
            refreshHandler.postDelayed(this, getResources().getInteger(R.integer.message_refresh_interval));
        }
    };

    PervSlidingMenu slidingPanel;

    @Override
    public void onInviteCompleted() {
        paused = true;
    }

    /**
     * voicemailRequested is set before hanging up so that onCallEnded records a message instead of
     * finishing. Disabling the tapped view stops a second request.
     */
    public void recordVoicemail(View view) {
        showSpinner();
        view.setEnabled(false);
        voicemailRequested = true;
        callManager.hangUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_activity);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        roomId = getIntent().getStringExtra("room_id");
        // A room id in the intent means the other side already set up the call, so this screen
        // joins it once the manager is ready. Without one, an outgoing call is requested further
        // down.
        connecting = roomId != null;
        otherUserId = getIntent().getLongExtra("id", 0);
        avatarPath = getIntent().getStringExtra("avatar_path");
        avatarUrl = getIntent().getStringExtra("avatar_url");

        videoConfig = FliksConfigStore.loadConfig(this);

        localUser = CyvovelApp.getInstance().getLocalUser();

        photoView = (ImageView) findViewById(R.id.photo_image_view);

        findViewById(R.id.datebook_button).setOnClickListener(new ShowControlsClickListener(this));

        fliksCountView = (FliksCountView) findViewById(R.id.fliks_count_view);
        fliksCountView.setOnClickListener(new AddFliksClickListener(this));

        // This runs before callManager is created, which is why updateFliksCount checks it for
        // null before hanging up at zero fliks.
        updateFliksCount(localUser.getFliksCount());

        fliksProgress = findViewById(R.id.fliks_progress);

        findViewById(R.id.end_call_button).setOnClickListener(new BackPressClickListener(this));

        remoteVideo = (RemoteVideoView) findViewById(R.id.remote_video);
        remoteVideo.setOnTouchListener(new ShowControlsTouchListener(this));

        callerText = (TextView) findViewById(R.id.caller_text_view);
        if (connecting) {
            callerText.setText(R.string.connecting);
        }
        else {
            callerText.setText(R.string.calling);
        }

        loadPhoto();

        // The answer button starts hidden and is reused as the record-voicemail button, whose
        // listener is set just below.
        findViewById(R.id.answer_button).setVisibility(View.GONE);
        findViewById(R.id.ignore_button).setVisibility(View.GONE);
        findViewById(R.id.answer_button).setOnClickListener(new RecordVoicemailClickListener(this));

        TextView nameText = (TextView) findViewById(R.id.name_text_view);
        nameText.setText(getString(R.string.name_format, getIntent().getStringExtra("name")));
        TextView ageText = (TextView) findViewById(R.id.age_text_view);
        // The age shown defaults to 25 when the extra is missing.
        ageText.setText(String.valueOf(getIntent().getIntExtra("age", 25)));

        slidingPanel = (PervSlidingMenu) findViewById(R.id.sliding_panel_layout);
        slidingPanel.setReportListener(new SlidingMenuCallback(this));
        // The menu stays disabled until onCallConnected enables it.
        slidingPanel.disableMenu();

        positionFliksProgress();

        registerReceiver();

        callTimeoutHandler.sendEmptyMessageDelayed(0, getResources().getInteger(R
                .integer.video_call_dismiss_timeout_millis));

        long voicemailTimeout = getResources().getInteger(R.integer.unmatched_voicemail_timeout_millis);
        // Matched users get their own voicemail delay resource in place of the unmatched one.
        if (getIntent().getBooleanExtra("matched_voicemail", false)) {
            voicemailTimeout = getResources().getInteger(R.integer.matched_voicemail_timeout_millis);
        }
        voicemailHandler.sendEmptyMessageDelayed(0, voicemailTimeout);
        refreshHandler.postDelayed(refreshRunnable, getResources().getInteger(R.integer.message_refresh_interval));

        localVideo = (SurfaceView) findViewById(R.id.local_video);
        localVideo.setZOrderMediaOverlay(true);

        // The activity serves as both context and call listener; start leads to onReady or
        // onInitError.
        callManager = new VideoCallManager(roomId, this, remoteVideo, localVideo, this);
        callManager.start();

        // Sizes the local preview for an assumed 480x640 frame; startRecording sizes it again from
        // the real camera preview size.
        fitPreviewToScreen(480, 640, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);

        // Only outgoing calls are requested from the server and tracked as sent, under event id
        // 515 and "video_call_sent".
        if (!connecting) {
            CyvovelApp.getInstance().getApi().requestCall(CyvovelApp.getInstance().getLocalUser(), otherUserId);
            HashMap<String, String> params = new HashMap<>();
            params.put("Sent to", String.valueOf(otherUserId));
            EventTracker.trackEvent(515, params);
            KahunaTracker.trackEvent("video_call_sent");
        }
    }

    @Override
    public void onResume() {
        CyvovelApp.getInstance().activityResumed();
        paused = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        CyvovelApp.getInstance().activityPaused();
        // Leaving the screen ends the call unless an invite has just completed.
        if (!paused) {
            callManager.hangUp();
        }

        // A recorded voicemail spends one flik instead of storing the bar position as the
        // fractional fliks.
        if (voicemailRequested && videoPath != null) {
            localUser.setFliksCount(localUser.getFliksCount() - 1);
        }
        else {
            // Inverse of positionFliksProgress: the bar sits at x = -width when empty, so width +
            // x is the unfilled length. With width 1080 and maxFliks 10, x = -540 gives 540 / 108
            // = 5 saved as the fractional fliks.
            float remainingWidth = getResources().getDisplayMetrics().widthPixels + fliksProgress.getX();
            int progressWidth = getResources().getDisplayMetrics().widthPixels / videoConfig.maxFliks;
            localUser.setFractionalFliks((int) (remainingWidth / progressWidth));
        }

        // The receiver here stays registered until onDestroy, so the refresh_user broadcast sent
        // next also makes this screen reload localUser from the app instance.
        UserStorage.saveUser(this, localUser);
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(new Intent("refresh_user"));
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        hideSpinner();
        // Pending hide messages and refreshes are dropped so they never reach a destroyed activity.
        callTimeoutHandler.removeMessages(0);
        refreshHandler.removeCallbacks(refreshRunnable);
        // Stamps the stored record for this room, if one exists; for outgoing calls it was saved
        // in onCallAccepted.
        markCallRecordFinished();

        super.onDestroy();
    }

    @Override
    public void finish() {
        cancelAnimations();

        Intent data = new Intent();

        // With no fliks left, the caller gets result code 123 instead of RESULT_OK.
        int resultCode = localUser.getFliksCount() == 0 ? 123 : RESULT_OK;
        // The message carries the file paths set in startRecording and saveThumbnail.
        if (voicemailRequested) {
            Message message = new Message();
            message.setRecipientId(otherUserId);
            message.setSenderId(localUser.getId());
            message.setType("video");
            message.setLocalImagePath(thumbnailPath);
            message.setLocalVideoPath(videoPath);
            data.putExtra("video_message", message);
        }

        data.putExtra("banned", banned);

        setResult(resultCode, data);
        super.finish();
        // The screen fades out, with no enter animation for whatever shows next.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the helper before the default handling.
        FacebookHelper.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        backPressed = true;

        // With no room yet (an outgoing call still ringing), back only sets backPressed;
        // onCallAccepted replays it once call_start delivers a room. A voicemail being recorded
        // is finished whether or not a room came.
        if (TextUtils.isEmpty(roomId) && !recording) {
            return;
        }

        // Both bar animators are cancelled before leaving the screen or closing a recording.
        cancelAnimations();
        showSpinner();

        if (recording) {
            finishRecording();
        }
        else {
            // Clearing the flag means finish returns no video message when a live call is left
            // normally.
            voicemailRequested = false;
            super.onBackPressed();
        }
    }

    private void showSpinner() {
        findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
    }

    private void hideSpinner() {
        findViewById(R.id.progress_spinner).setVisibility(View.GONE);
    }

    /**
     * Registers for the same three local actions that CallEventReceiver handles.
     */
    private void registerReceiver() {
        this.callReceiver = new CallEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("end_call");
        filter.addAction("call_start");
        filter.addAction("refresh_user");
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).registerReceiver(callReceiver, filter);
    }

    private void unregisterReceiver() {
        // The null check and the reset to null make a second call do nothing.
        if (this.callReceiver != null) {
            LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(callReceiver);
            this.callReceiver = null;
        }
    }

    private void positionFliksProgress() {
        // Places the bar so that fractionalFliks slots show. With width 1080, maxFliks 10 and
        // fractional fliks 3, x = 3 * 108 - 1080 = -756.
        int remainingWidth = getResources().getDisplayMetrics().widthPixels * -1;
        int progressWidth = getResources().getDisplayMetrics().widthPixels / videoConfig.maxFliks;
        int elapsedWidth = localUser.getFractionalFliks() * progressWidth;
        fliksProgress.setX((elapsedWidth + remainingWidth));
    }

    private void startFliksAnimation(final boolean recordingVoicemail) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Pans from 0 to -width over durationSeconds; it repeats forever during a call and runs
        // once while a voicemail is recorded.
        recordingAnimator = ValueAnimator.ofInt(0, -1 * width);
        recordingAnimator.setDuration(videoConfig.durationSeconds * 1000L);
        if (!recordingVoicemail) {
            recordingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        recordingAnimator.addUpdateListener(new PanAnimationUpdateListener(this));
        recordingAnimator.addListener(new RecordingAnimatorListener(this));

        if (recordingVoicemail) {
            recordingAnimator.start();
        }
        else {
            // During a call, a second animator moves the bar from its current x to -width in time
            // proportional to the fractional fliks: with duration 60 s, maxFliks 10 and fractional
            // 3 that is 60000 / 10 * 3 = 18000 ms.
            fliksAnimator = ValueAnimator.ofInt((int) fliksProgress.getX(), -1 * width);
            float timeToBlankMillis = (float) (videoConfig.durationSeconds *
                    1000L) / videoConfig.maxFliks * localUser.getFractionalFliks();
            fliksAnimator.setDuration((long) timeToBlankMillis);
            fliksAnimator.addUpdateListener(new PanAnimationUpdateListener(this));
            fliksAnimator.addListener(new PanAnimatorListener(this));
            fliksAnimator.start();
        }
    }

    private void cancelAnimations() {
        if (fliksAnimator != null) {
            fliksAnimator.cancel();
        }

        if (recordingAnimator != null) {
            recordingAnimator.cancel();
        }
    }

    /**
     * Shows the count, flashes at 5 or fewer, stores the count on localUser and hangs up at 0. The
     * refresh_user broadcast calls this too.
     */
    void updateFliksCount(final int flikCount) {
        fliksCountView.setText(String.valueOf(flikCount));

        if (flikCount <= 5) {
            fliksCountView.flash();
        }
        else {
            fliksCountView.stopFlash();
        }

        localUser.setFliksCount(flikCount);

        if (flikCount == 0 && callManager != null) {
            callManager.hangUp();
        }
    }

    /**
     * Only outgoing calls save a record here, from onCallAccepted, keyed by the room id that has
     * just arrived.
     */
    private void saveCallRecord() {
        CallInfo callInfo = new CallInfo();
        callInfo.setRoomId(roomId);
        callInfo.setRecipientId(otherUserId);
        callInfo.setSenderId(CyvovelApp.getInstance().getLocalUser().getId());
        callInfo.setRingTime(System.currentTimeMillis());
        CyvovelApp.getInstance().getDatabase().saveCallInfo(callInfo);
    }

    /**
     * Runs when remote video starts; nothing is written if no record exists for roomId.
     */
    private void markCallRecordConnected() {
        CallInfo info = CyvovelApp.getInstance().getDatabase().getCallInfo(roomId);
        if (info != null) {
            info.setDeclineTime(System.currentTimeMillis());
            CyvovelApp.getInstance().getDatabase().saveCallInfo(info);
        }
    }

    private void markCallRecordFinished() {
        CallInfo info = CyvovelApp.getInstance().getDatabase().getCallInfo(roomId);
        if (info != null) {
            info.setAnswerTime(System.currentTimeMillis());
            CyvovelApp.getInstance().getDatabase().saveCallInfo(info);
        }
    }

    /**
     * Reached through onRemoteVideoStarting, so the layout only switches to call mode once remote
     * video begins.
     */
    private void onCallConnected() {
        callStarted = true;
        // A height of zero collapses the status area; the requestLayout below applies this
        // together with the margin change.
        findViewById(R.id.call_status_container).getLayoutParams().height = 0;

        startFliksAnimation(false);

        markCallRecordConnected();
        animateLocalPreview();
        slideBottomViewsOut();
        showFliksProgress();

        slidingPanel.enableMenu();
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.bottom_views_container)
                .getLayoutParams())
                .setMargins((int) getResources().getDimension(R.dimen.video_preview_width), 0, 0, 0);

        findViewById(R.id.call_status_container).requestLayout();
        EventTracker.trackEvent(516);
        KahunaTracker.trackEvent("video_call_started");
    }

    /**
     * Loads the caller's avatar into the photo view, sized to the chat image dimensions.
     */
    private void loadPhoto() {
        ImageLoader.with(this)
                .load(avatarUrl)
                .fromFile(new File(avatarPath))
                .resize(R.dimen.chat_image_width, R.dimen.chat_image_height)
                .into(photoView)
                .start();
    }

    final void slideBottomViewsOut() {
        View bottomViews = findViewById(R.id.bottom_views_container);

        // Slides the container down by its own height. fillAfter keeps it there until the runnable
        // posted after the same duration runs.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, bottomViews.getHeight());
        animation.setDuration(getResources().getInteger(R.integer
                .shrink_camera_preview_duration_millis));
        animation.setFillAfter(true);

        findViewById(R.id.bottom_views_container).startAnimation(animation);

        new Handler().postDelayed(new HideBottomViewsRunnable(this),
                animation.getDuration());
    }

    final void slideBottomViewsIn() {
        // Schedules a runnable after end_call_btn_delay, then makes the container visible and
        // slides it up from one height below.
        new Handler().postDelayed(new SlideBottomViewsOutRunnable(this), getResources().getInteger(R.integer.end_call_btn_delay));

        findViewById(R.id.bottom_views_container).setVisibility(View.VISIBLE);
        View bottomViews = findViewById(R.id.bottom_views_container);

        TranslateAnimation animation = new TranslateAnimation(0, 0, bottomViews.getHeight(), 0);
        animation.setDuration(getResources().getInteger(R.integer
                .shrink_camera_preview_duration_millis));
        findViewById(R.id.bottom_views_container).startAnimation(animation);
    }

    private void showFliksProgress() {
        fliksProgress.setVisibility(View.VISIBLE);
        findViewById(R.id.fliks_progress_bg).setVisibility(View.VISIBLE);
    }

    /**
     * The report is not sent here: the reason goes to a frame listener on the remote video view,
     * which gets the frames that follow.
     */
    void report(final String reason) {
        remoteVideo.setFrameListener(new SnapshotCallback(this, reason));
    }

    /**
     * Deletes the local match and asks the server to remove the user from the datebook.
     */
    final void removeReportedUser() {
        CyvovelApp.getInstance().getDatabase().deleteMatch(otherUserId);
        CyvovelApp.getInstance().getApi().removeFromDatebook(localUser, otherUserId, false);
    }

    public void showAddFliksDialog() {
        FragmentManager fm = getSupportFragmentManager();
        AddFliksDialogFragment dialog = new AddFliksDialogFragment();
        dialog.setListener(this);
        dialog.show(fm, "AddFliksDialogFragment");
    }

    //
    // Begin call manager callbacks
    //

    @Override
    public void onReady() {
        // A joined call connects once the manager is ready, while outgoing calls connect from
        // onCallAccepted; both paths use the UI thread.
        if (connecting) {
            runOnUiThread(new ConnectRunnable(this));
        }
    }

    @Override
    public void onInitError() {
        finish();
    }

    @Override
    public void onCallStarted() {
        hideSpinner();
    }

    @Override
    public void onRemoteVideoStarting() {
        onCallConnected();
    }

    @Override
    public void onCallEnded() {
        // Disconnects and tells the server the call ended before deciding what happens next.
        callManager.disconnect();
        CyvovelApp.getInstance().getApi().endCall(CyvovelApp.getInstance().getLocalUser(), otherUserId, roomId);
        // After recordVoicemail, the hang-up lands here: the camera is set up, then the recorder
        // is started; otherwise the screen closes.
        if (voicemailRequested) {
            startRecording();
            startRecorder();
        }
        else {
            finish();
        }
    }

    //
    // End call manager callbacks
    //

    private void fitPreviewToScreen(int previewWidth, int previewHeight, int screenWidth, int screenHeight) {
        // Scales up so the preview covers the screen, cropping the other axis. A 480x640 frame on
        // a 1080x1920 screen gives max(2.25, 3) = 3 and a 1440x1920 container.
        float scale = Math.max((float) screenWidth / previewWidth, (float) screenHeight / previewHeight);

        StretchingLayout localVideoContainer = (StretchingLayout) findViewById(R.id.local_video_container);
        localVideoContainer.setSize((int) (previewWidth * scale), (int) (previewHeight * scale));
    }

    private void animateLocalPreview() {
        View target = findViewById(R.id.local_video_container);
        float width = getResources().getDimension(R.dimen.video_preview_width);
        float height = getResources().getDimension(R.dimen.video_preview_height);

        ResizeAnimator animator = new ResizeAnimator(width, height);
        float targetX = 0;
        float targetY = findViewById(R.id.content).getHeight() - height;

        animator.setMode(ResizeAnimator.POSITION_CUSTOM);
        animator.setTarget(targetX, targetY);
        animator.setDuration(getResources().getInteger(R.integer.shrink_camera_preview_duration_millis));
        animator.start(target);
    }

    private void startRecording() {
        // Names the file <local id>_<other id>_<millis>.mp4 inside the media directory.
        videoPath = videoDirectory + "/" + localUser.getId() + "_" + otherUserId + "_"
                + System.currentTimeMillis() + ".mp4";

        int desiredWidth = getResources().getDisplayMetrics().widthPixels;
        int desiredHeight = getResources().getDisplayMetrics().heightPixels;

        try {
            // Use front camera unless open() fails
            int cameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            catch (RuntimeException e) {
                camera = Camera.open();
                cameraIndex = 0;
            }

            // Tries a supported video size that matches the screen first, then the camera's
            // preferred preview size for video, then its current preview size.
            Camera.Size previewSize = chooseVideoSize(camera.getParameters().getSupportedVideoSizes(), desiredWidth, desiredHeight);
            if (previewSize == null) {
                previewSize = camera.getParameters().getPreferredPreviewSizeForVideo();
            }

            if (previewSize == null) {
                previewSize = camera.getParameters().getPreviewSize();
            }
            // Width and height are swapped because the preview is shown rotated by 90 degrees
            // below.
            fitPreviewToScreen(previewSize.height, previewSize.width, desiredWidth, desiredHeight);

            // Takes the high-quality profile of the opened camera and overrides only its frame
            // size with the chosen preview size.
            CamcorderProfile profile = CamcorderProfile.get(cameraIndex, CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = previewSize.width;
            profile.videoFrameHeight = previewSize.height;

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(localVideo.getHolder());
            camera.setDisplayOrientation(90);

            recorder = new MediaRecorder();
            // MediaRecorder can use the camera only after it has been unlocked.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(profile);
            recorder.setOutputFile(videoPath);
            // When this limit is reached, onInfo ends the recording.
            recorder.setMaxDuration(getResources().getInteger(R.integer.max_voicemail_duration));
            recorder.setOrientationHint(270);
            recorder.setOnInfoListener(this);
            recorder.prepare();
            cameraReady = true;
        }
        catch (IOException | RuntimeException e) {
            // Any setup failure releases the recorder and the camera; startRecorder then sees
            // cameraReady false and finishes without a voicemail.
            if (recorder != null) {
                recorder.release();
            }
            releaseCamera();
            Crashlytics.logException(e);
        }
    }

    private void startRecorder() {
        // If setup failed, the voicemail is dropped and the screen closes.
        if (!cameraReady) {
            voicemailRequested = false;
            finish();
            return;
        }

        if (!recording) {
            // Set before start, so if start throws, stopRecorder tries stop, which fails and
            // returns false; the voicemail is then dropped.
            recording = true;
            try {
                recorder.start();

                startFliksAnimation(true);
                callerText.setText(getString(R.string.recording));
                // Opaque red.
                callerText.setTextColor(0xfffe0000);
                findViewById(R.id.answer_button).setVisibility(View.GONE);
                showFliksProgress();
                hideSpinner();
                recordStartTime = System.currentTimeMillis();
            }
            catch (Exception e) {
                Crashlytics.logException(e);
                finishRecording();
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // The max-duration event is handled like a back press, which finishes the recording
        // because recording is true.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            onBackPressed();
        }
    }

    private void finishRecording() {
        // Time elapsed since startRecorder succeeded.
        recordDuration = System.currentTimeMillis() - recordStartTime;
        boolean keepVoicemail = stopRecorder();
        // The voicemail is kept only when stopRecorder fully succeeded; otherwise finish returns
        // no message.
        if (keepVoicemail) {
            saveThumbnail();
        }
        else {
            voicemailRequested = false;
        }
        releaseCamera();
        finish();
    }

    private void saveThumbnail() {
        // Uses the same naming as the video, with a .png extension; the path is set before the
        // file is written.
        thumbnailPath = videoDirectory + "/" + localUser.getId() + "_" + otherUserId + "_"
                + System.currentTimeMillis() + ".png";
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            FileOutputStream fos = new FileOutputStream(thumbnailPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }
        catch (OutOfMemoryError oom) {
            // Out of memory: the voicemail is kept without a thumbnail.
        }
        catch (Throwable th) {
            // Any other failure also leaves the voicemail without a thumbnail.
        }
    }

    private boolean stopRecorder() {
        // Returns true only when stop (if recording), reset and release all succeed; any exception
        // is logged, the recorder released, and false returned.
        boolean stopped = false;

        try {
            if (recording) {
                recorder.stop();
                recording = false;
            }

            recorder.reset();
            recorder.release();
            stopped = true;
        }
        catch (Exception e) {
            Crashlytics.logException(e);
            recorder.release();
        }

        return stopped;
    }

    private void releaseCamera() {
        // Setting camera to null afterwards lets later calls pass the null check harmlessly.
        if (camera != null) {
            camera.release();
        }
        camera = null;
    }

    /**
     * Picks the size whose width/height is within 0.1 of the screen's height/width and whose
     * height is nearest the screen height; if none fits, the nearest height overall; null when
     * there are no choices. Camera sizes are landscape while the screen is portrait, hence the
     * reversed ratios.
     */
    private Camera.Size chooseVideoSize(List<Camera.Size> choices, int width, int height) {
        double expectedRatio = height / (double) width;
        Camera.Size result = null;
        if (choices == null) return null;

        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : choices) {
            double ratio = size.width / (double) size.height;
            // A 1080x1920 screen expects 1.78: 640x480 (1.33) is skipped, and 1920x1080
            // (difference 840) beats 1280x720 (difference 1200).
            if (Math.abs(ratio - expectedRatio) > 0.1) continue;

            if (Math.abs(size.height - height) < minDiff) {
                result = size;
                minDiff = Math.abs(size.height - height);
            }
        }

        if (result == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : choices) {
                if (Math.abs(size.height - height) < minDiff) {
                    result = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return result;
    }

    /**
     * Handles the three local actions set up in registerReceiver.
     */
    private class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("end_call")) {
                // Hangs up only if the end belongs to this room; TextUtils.equals counts two nulls
                // as equal.
                if (TextUtils.equals(intent.getStringExtra("room_id"), roomId)) {
                    callManager.hangUp();
                }
            }
            else if (intent.getAction().equals("call_start")) {
                // roomId is overwritten before it is checked, so an empty id stays in roomId and
                // the call ends.
                roomId = intent.getStringExtra("room_id");
                if (TextUtils.isEmpty(roomId)){
                    callManager.hangUp();
                }
                else {
                    onCallAccepted();
                }
            }
            else if (intent.getAction().equals("refresh_user")) {
                // Takes a fresh user from the app, replacing the object this screen edits and
                // saves.
                localUser = CyvovelApp.getInstance().getLocalUser();
                updateFliksCount(localUser.getFliksCount());
            }
        }
    }

    private void onCallAccepted() {
        // A back press that came before the room arrived is replayed now that roomId is set, so it
        // leaves or finishes a recording instead of connecting.
        if (backPressed) {
            onBackPressed();
        }
        else {
            saveCallRecord();
            callManager.setRoomPath(roomId);
            try {
                runOnUiThread(new ConnectRunnable(this));
            }
            catch (Exception e) {
                // If posting fails, connecting is set so onReady connects instead.
                connecting = true;
            }
        }
    }
}
