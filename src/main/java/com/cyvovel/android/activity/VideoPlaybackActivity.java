/*
 * Its package-private fields and methods are what the prepared, completion and touch listeners and
 * the hide handler reach into. ProgressTask polls the view's position on a background thread and
 * posts it to the bar. onDestroy stops both the queued hide messages and that task.
 */
package com.cyvovel.android.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.cyvovel.android.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;

import java.io.File;

/**
 * Plays a video message: the stored file when it is there, else its remote url. A touch shows the
 * controls; they hide 3 s after the last touch. The activity closes when the video ends.
 */
public class VideoPlaybackActivity extends Activity {

    VideoView videoView;
    ImageView playButton;
    private ProgressBar progressBar;
    private View controls;
    /**
     * ProgressTask reads this as the progress bar's maximum on every update.
     */
    int duration;
    ProgressTask progressTask;
    /**
     * Wall-clock milliseconds that HideControlsHandler measures its three seconds from.
     */
    long lastInteractionTime;
    Handler hideControlsHandler = new HideControlsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        controls = findViewById(R.id.playback_controls);
        playButton = (ImageView) findViewById(R.id.playback_play_button);
        progressBar = (ProgressBar) findViewById(R.id.playback_progress);

        videoView = (VideoView) findViewById(R.id.playback_video_view);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));

        String localPath = getIntent().getStringExtra("local_video_path");
        // The stored file is used only when a path was given and the file exists; otherwise the
        // remote url is played.
        if (localPath != null && new File(localPath).exists()) {
            videoView.setVideoPath(localPath);
        }
        else {
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("remote_video_url")));
        }
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Drops queued hide messages with what 0, so none reach the controls after the activity is
        // gone.
        hideControlsHandler.removeMessages(0);
        if (progressTask != null) {
            // false does not interrupt the sleep; the loop sees the cancel on its next pass,
            // within about 200 ms.
            progressTask.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Fits the video into the view, keeping its aspect ratio.
     */
    void resizeVideo(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        // A zero video size leaves the layout as it is.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // The smaller factor fits both sides: a 640x480 video in a 1080x1920 view gives 1.6875 and
        // 4.0, so 1080x810.
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        videoView.setLayoutParams(params);
    }

    void showControls() {
        controls.setVisibility(View.VISIBLE);
    }

    void hideControls() {
        controls.setVisibility(View.GONE);
    }

    /**
     * Shows the playback position in the progress bar until the activity closes.
     */
    class ProgressTask extends AsyncTask<Void, Integer, Void> implements TraceFieldInterface {
        /**
         * The tracing interface requires this; it stores nothing.
         */
        @Override
        public void _nr_setTrace(Trace trace) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Ends on cancel or once the activity is finishing, whichever comes first.
            while (!isCancelled() && !isFinishing()) {
                publishProgress(videoView.getCurrentPosition());
                try {
                    // About five position updates a second.
                    Thread.sleep(200);
                }
                catch (InterruptedException e) {
                    // An interrupt ends the task at once.
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... position) {
            // The maximum is set again on each update, so a duration set after the task started
            // still takes effect.
            progressBar.setMax(duration);
            progressBar.setProgress(position[0]);
        }
    }
}
