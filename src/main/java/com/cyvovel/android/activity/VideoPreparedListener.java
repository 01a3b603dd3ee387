/*
 * Called once the playback media is ready: it sets full volume, sizes the video to fit the view,
 * stores the duration and starts a new ProgressTask on the shared thread pool.
 */
package com.cyvovel.android.activity;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.concurrent.Executor;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  final VideoPlaybackActivity activity;

  VideoPreparedListener(VideoPlaybackActivity activity) {
    this.activity = activity;
  }

  public void onPrepared(MediaPlayer mp) {
    mp.setVolume(1.0F, 1.0F);

    activity.resizeVideo(mp.getVideoWidth(), mp.getVideoHeight(), activity.videoView.getWidth(), activity.videoView.getHeight());

    activity.duration = mp.getDuration();
    // activity.new creates an inner-class instance tied to this activity; a fresh task is made on
    // each prepare because an AsyncTask instance can run only once.
    activity.progressTask = activity.new ProgressTask();
    VideoPlaybackActivity.ProgressTask task = activity.progressTask;
    Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    Void[] params = new Void[0];
    if (!(task instanceof AsyncTask)) {
      task.executeOnExecutor(executor, params);
    } else {
      AsyncTaskInstrumentation.executeOnExecutor(task, executor, params);
    }
  }
}
