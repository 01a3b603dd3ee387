/*
 * Runs one video call through the ADL service for a host activity. start creates a full wake lock,
 * registers the local peer under key -1 and posts platform init 300 ms later. A successful init
 * adds the service listener, requests capture device names and reports onReady.
 * onCaptureDevicesListed then starts the local preview. connect derives a scope id from the room
 * path, signs auth details and joins, and remote users tracked in peers feed the single
 * RemoteVideoView. On connection loss a copy of the call state goes to pendingState; while the
 * receiver is registered, a CONNECTED broadcast restores it and reconnects if publishing was
 * allowed.
 */
package com.cyvovel.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.SurfaceView;

import com.addlive.platform.ADL;
import com.addlive.platform.InitState;
import com.addlive.platform.InitStateChangedEvent;
import com.addlive.platform.PlatformInitOptions;
import com.addlive.service.AuthDetails;
import com.addlive.service.ConnectionDescriptor;
import com.addlive.service.Device;
import com.addlive.service.MediaType;
import com.addlive.service.Responder;
import com.addlive.service.ResponderAdapter;
import com.addlive.service.VideoCaptureDevice;
import com.addlive.service.VideoStreamDescriptor;
import com.addlive.service.listener.AddLiveServiceListener;
import com.addlive.service.listener.ConnectionLostEvent;
import com.addlive.service.listener.UserStateChangedEvent;
import com.addlive.service.listener.VideoFrameSizeChangedEvent;
import com.cyvovel.android.widgets.RemoteVideoView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoCallManager {
  // AddLive application id and API secret
  private static final long ADL_APP_ID = 0L;
  /**
   * Last part of the signed text in buildConnectionDescriptor; it enters only the hash and is not
   * set on any descriptor.
   */
  private static final String ADL_APP_SECRET = "YOUR_ADDLIVE_API_SECRET";

  /**
   * Receives the call lifecycle callbacks (ready, init error, call started, remote video starting,
   * call ended).
   */
  CallListener listener;
  Activity activity;
  private RemoteVideoView videoView;
  private SurfaceView surfaceView;
  private String roomPath;
  /**
   * Peers keyed by ADL user id. Key -1 is the local user, added pinned in start, so setLocalSinkId
   * and onVideoFrameSizeChanged need start to have run first.
   */
  private Map<Long, PeerState> peers;
  /**
   * Live state of the current connection; reset clears the publish flags and scope id but keeps
   * userId and initialized.
   */
  private CallState callState;
  /**
   * Non-null only between register and unregister, which lets unregisterConnectivityReceiver skip
   * a second unregister.
   */
  private ConnectivityReceiver connectivityReceiver = null;
  /**
   * Snapshot taken on connection loss; when non-null, a later CONNECTED broadcast restores it, and
   * it is cleared after that restore.
   */
  private CallState pendingState = null;
  /**
   * Created in start, acquired in acquireWakeLock and released in cleanupCall.
   */
  private PowerManager.WakeLock wakeLock = null;

  /**
   * Reached on INITIALIZED: service events go to LiveServiceListener, capture devices are listed
   * asynchronously, and the listener hears onReady before initialized is set.
   */
  private void onPlatformInitialized() {
    ADL.getService().addServiceListener(new ResponderAdapter<Void>(), createServiceListener());
    Responder deviceListResponder = new DeviceListResponder(this, activity);
    ADL.getService().getVideoCaptureDeviceNames(deviceListResponder);
    
    listener.onReady();
    callState.initialized = true;
  }

  /**
   * Any init state other than INITIALIZED ends here; the event details are not passed to the
   * listener.
   */
  private void onInitFailed(InitStateChangedEvent event) {
    listener.onInitError();
  }

  private void registerConnectivityReceiver() {
    connectivityReceiver = new ConnectivityReceiver();
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    activity.registerReceiver(connectivityReceiver, filter);
  }

  private void unregisterConnectivityReceiver() {
    if (connectivityReceiver != null) {
      try {
        // Unregistering a receiver that is no longer registered throws IllegalArgumentException;
        // it is ignored, and the field is cleared either way.
        activity.unregisterReceiver(connectivityReceiver);
      } catch (Exception e) {}

      connectivityReceiver = null;
    }
  }

  /**
   * Copyable set of per-call flags; the copy constructor lets onConnectionLost freeze a snapshot
   * that onConnectivityChanged later makes live again.
   */
  private static class CallState {
    long userId = 0;
    boolean initialized = false;
    boolean canPublish = false;
    boolean videoOn = false;
    boolean audioOn = false;
    String scopeId = "";

    CallState() {
      Random r = new Random();
      // nextInt(9999) yields 0..9998, so userId falls in 1..9999; reset keeps it, so a reconnect
      // signs in with the same id.
      userId = r.nextInt(9999) + 1;
    }

    CallState(CallState other) {
      this.userId = other.userId;
      this.initialized = other.initialized;
      this.canPublish = other.canPublish;
      this.videoOn = other.videoOn;
      this.audioOn = other.audioOn;
      this.scopeId = other.scopeId;
    }

    /**
     * Clears only per-connection data, which lets the same manager connect again without another
     * platform init.
     */
    void reset() {
      this.canPublish = false;
      this.videoOn = false;
      this.audioOn = false;
      this.scopeId = "";
    }
  }

  /**
   * A peer's video sink id, empty when it has none; pinned entries survive removeUnpinnedPeers.
   */
  private static class PeerState {
    String sinkId = "";
    boolean pinned = false;

    PeerState(String id, boolean p_pinned) {
      this.sinkId = id;
      this.pinned = p_pinned;
    }
  }

  public VideoCallManager(String path, Activity p_activity, 
    RemoteVideoView p_videoView, SurfaceView p_surfaceView, CallListener p_listener) 
  {
    this.roomPath = path;
    this.activity = p_activity;
    this.videoView = p_videoView;
    this.surfaceView = p_surfaceView;
    this.listener = p_listener;
    this.peers = new HashMap<Long, PeerState>();
    // Each manager draws its own random user id through the CallState constructor.
    this.callState = new CallState();
  }

  /**
   * Takes effect on the next connect; the current scope id stays as it is until then.
   */
  public void setRoomPath(String path) {
    this.roomPath = path;
  }

  public void start() {
    // The lock is only created here; acquireWakeLock acquires it. While held, FULL_WAKE_LOCK keeps
    // the screen and CPU on.
    wakeLock = ((PowerManager)activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "AddLiveSampleApp");
    // Local slot with an empty sink id, pinned so cleanup keeps it; setLocalSinkId fills in the id
    // later.
    peers.put(-1L, new PeerState("", true));

    // new Handler() binds to the calling thread's Looper, so start must run on a Looper thread
    // such as the main thread.
    new Handler().postDelayed(
      new InitPlatformRunnable(this), 300
    );
    registerConnectivityReceiver();
  }

  /**
   * Releases the whole platform and ignores any error; callState.initialized is not changed by
   * reset.
   */
  public void disconnect() {
    try {
      ADL.release();
    } catch (Exception e) {}

    callState.reset();
    unregisterConnectivityReceiver();
  }

  public void connect() {
    // With a null room path, connect does nothing.
    if (roomPath != null) {
      // These publish only when canPublish is already true, as after a restore from pendingState;
      // otherwise nothing is sent and the descriptor's autopublish flags apply.
      publishVideo(true);
      publishAudio(true);

      ConnectionDescriptor cd = buildConnectionDescriptor(roomPath);
      Responder connectResponder = new MediaConnectionResponder(this, activity);
      ADL.getService().connect(connectResponder, cd);
    }
  }

  public void hangUp() {
    // The result of leaving arrives through DisconnectResponder; exceptions thrown when starting
    // the disconnect are ignored.
    Responder disconnectResponder = new DisconnectResponder(this, activity);

    try {
      ADL.getService().disconnect(disconnectResponder, callState.scopeId);
    } catch (Exception e) {}
  }

  /**
   * Does nothing unless canPublish is set; the responder is told which direction was requested.
   */
  private void publishVideo(boolean publish) {
    if (callState.canPublish) {
      Responder toggleVideoCallback = new VideoToggleResponder(this, activity, publish);
      if (publish) {
        ADL.getService().publish(toggleVideoCallback, callState.scopeId, MediaType.VIDEO);
      } else {
        ADL.getService().unpublish(toggleVideoCallback, callState.scopeId, MediaType.VIDEO);
      }
    }
  }

  /**
   * Same rule as publishVideo, for the audio stream.
   */
  private void publishAudio(boolean publish) {
    if (callState.canPublish) {
      Responder toggleAudioCallback = new AudioToggleResponder(this, activity, publish);
      if (publish) {
        ADL.getService().publish(toggleAudioCallback, callState.scopeId, MediaType.AUDIO);
      } else {
        ADL.getService().unpublish(toggleAudioCallback, callState.scopeId, MediaType.AUDIO);
      }
    }
  }

  final void initPlatform() {
    InitStateForwarder initListener = new InitStateForwarder(this);
    PlatformInitOptions options = new PlatformInitOptions();
    
    options.setStorageDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    options.setApplicationId(ADL_APP_ID);
    
    // Init completes asynchronously; its state changes come back through initListener.
    ADL.init(initListener, options, activity);
  }

  /**
   * Besides taking the wake lock, this marks the call as able to publish with video and audio on,
   * which connect's publish calls need.
   */
  final void acquireWakeLock() {
    callState.canPublish = true;
    callState.videoOn = true;
    callState.audioOn = true;

    wakeLock.acquire();
  }

  private ConnectionDescriptor buildConnectionDescriptor(String path) {
    // "room1" splits into one chunk, so the scope is "room1" and the URL is empty. "host/room1"
    // gives scope "room1" with the full path as URL. For "a/b/c", only the second chunk "b"
    // becomes the scope.
    String[] pathChunks = path.split("/");

    if (pathChunks.length == 1) {
      callState.scopeId = pathChunks[0];
    } else {
      callState.scopeId = pathChunks[1];
    }

    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.setAutopublishAudio(true);
    cd.setAutopublishVideo(true);
    cd.setScopeId(callState.scopeId);
    if (pathChunks.length == 1) {
      cd.setUrl("");
    } else {
      cd.setUrl(path);
    }

    // Caps outgoing video at 480x800 and 15 fps, and lets the service adapt below that.
    VideoStreamDescriptor vsd = new VideoStreamDescriptor();
    vsd.setMaxWidth(480);
    vsd.setMaxHeight(800);
    vsd.setMaxFps(15);
    vsd.setUseAdaptation(true);
    cd.setVideoStream(vsd);

    // Build the AuthDetails
    // expires = time() + 300 and signature = sha256(appId.scopeId.userId.salt.expires.ADL_APP_SECRET)
    long expires = System.currentTimeMillis() / 1000 + 300;
    // Expiry is Unix seconds plus 300, so a descriptor built at second 1000 carries an expiry of
    // 1300, five minutes later.
    AuthDetails ad = new AuthDetails();
    ad.setUserId(callState.userId);
    ad.setSalt("Some random string salt");
    ad.setExpires(expires);

    // Joins app id, scope id, user id, salt, expiry and secret with no separators; salt and expiry
    // must equal the values set on AuthDetails above for the signature to match them. getBytes
    // uses the platform default charset.
    String sigContent = new StringBuilder().append(ADL_APP_ID).append(callState.scopeId).
                        append(callState.userId).append("Some random string salt").append(expires).
                        append(ADL_APP_SECRET).toString();

    String signature = "";
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(sigContent.getBytes());
      byte[] digest = md.digest();
      signature = toHex(digest);
    } catch (NoSuchAlgorithmException e) {
    }

    ad.setSignature(signature);
    cd.setAuthDetails(ad);

    return cd;
  }

  /**
   * Gives lowercase hex, two digits per byte: b & 0xFF turns -1 into 255, giving "ff", and 10
   * gives "a", padded to "0a"; a 32-byte SHA-256 digest gives 64 characters.
   */
  private static String toHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      String hex = Integer.toHexString(b & 0xFF);
      if (hex.length() == 1) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * A joining user is recorded with its sink id and shown if its video is already published and
   * the view is free; a leaving user ends the whole call through hangUp.
   */
  void onUserStateChanged(UserStateChangedEvent event) {
    long userId = event.getUserId();

    if (event.isConnected()) {
      peers.put(userId, new PeerState(event.getVideoSinkId(), false));

      if (event.isVideoPublished()) {
        onRemoteVideoAvailable(userId, event.getVideoSinkId());
      }
    } else {
      peers.remove(userId);
      hangUp();
    }
  }

  void setVideoEnabled(boolean enabled) {
    callState.videoOn = enabled;
  }

  void setAudioEnabled(boolean enabled) {
    callState.audioOn = enabled;
  }

  /**
   * Relies on the -1 entry added in start; without it, get returns null and this throws.
   */
  void setLocalSinkId(String id) {
    this.peers.get(-1L).sinkId = id;
  }

  void onConnectionLost(ConnectionLostEvent event) {
    // Copied before cleanupCall resets the live state, so the scope id and publish flags remain
    // for onConnectivityChanged.
    this.pendingState = new CallState(callState);
    cleanupCall("");
  }

  /**
   * Order: notify the listener, stop watching connectivity, drop remote peers, detach the remote
   * view, then clear the state and release the wake lock.
   */
  void cleanupCall(String error) {
    this.listener.onCallEnded();

    unregisterConnectivityReceiver();
    removeUnpinnedPeers();

    try {
      // Errors from the view are ignored, so the state reset and the wake-lock release still run.
      this.videoView.stop();
      this.videoView.setSinkId("");
    } catch (Exception e) {}

    callState.reset();
    wakeLock.release();
  }

  /**
   * Removal goes through the iterator, because removing through the map while looping throws
   * ConcurrentModificationException; after start, only the pinned -1 entry remains.
   */
  private void removeUnpinnedPeers() {
    Iterator<Map.Entry<Long, PeerState>> iter = this.peers.entrySet().iterator();

    while (iter.hasNext()) {
      Map.Entry<Long, PeerState> entry = iter.next();
      
      if (!entry.getValue().pinned) {
        iter.remove();
      }
    }
  }

  /**
   * Only video media changes are acted on; audio changes are ignored.
   */
  void onUserMediaTypeChanged(UserStateChangedEvent event) {
    if (event.getMediaType() == MediaType.VIDEO) {
      onUserVideoPublishChanged(event);
    }
  }

  private void onUserVideoPublishChanged(UserStateChangedEvent event) {
    long userId = event.getUserId();
    
    if (event.isVideoPublished()) {
      // Expects the user to be in peers already from onUserStateChanged; for an unknown id, get
      // returns null.
      this.peers.get(userId).sinkId = event.getVideoSinkId();
      onRemoteVideoAvailable(userId, event.getVideoSinkId());
    } else {
      this.peers.get(userId).sinkId = "";
      // A peer that stops publishing video ends the call.
      hangUp();
    }
  }

  void onVideoFrameSizeChanged(VideoFrameSizeChangedEvent event) {
    // Resizes only for the sink currently shown in videoView, and never for the local preview's
    // sink.
    if (!event.getSinkId().equals(this.peers.get(-1L).sinkId) && event.getSinkId().equals(this.videoView.getSinkId())) {
      this.videoView.resolutionChanged(event.getWidth(), event.getHeight());
    }
  }

  private AddLiveServiceListener createServiceListener() {
    return new LiveServiceListener(this);
  }

  private void onRemoteVideoAvailable(long userId, String videoSinkId) {
    // The view shows one remote feed at a time: it subscribes only while its sink id is empty, so
    // another peer's video is ignored until cleanupCall clears the id.
    if (videoView.getSinkId().length() <= 0) {
      subscribeRemoteVideo(userId, videoSinkId);
    }
  }

  /**
   * Restarts the view on the new sink, then limits the scope's video senders to this one user.
   */
  private void subscribeRemoteVideo(long userId, String videoSinkId) {
    this.listener.onRemoteVideoStarting();

    this.videoView.stop();
    this.videoView.setSinkId(videoSinkId);
    this.videoView.start();
    
    ADL.getService().setAllowedSenders(new ResponderAdapter<Void>(), callState.scopeId, MediaType.VIDEO, Arrays.asList(userId));
  }

  /**
   * Any publish or unpublish failure ends the call.
   */
  void onMediaToggleError(int code, String error) {
    hangUp();
  }

  /**
   * A failed connect resets the call state, then hangs up.
   */
  void onConnectionError(int code, String error) {
    callState.reset();
    hangUp();
  }

  /**
   * Selects the front camera by id, whichever devices were listed, and renders the local preview
   * into surfaceView.
   */
  void onCaptureDevicesListed(List<Device> devices) {
    ADL.getService().setVideoCaptureDevice(new ResponderAdapter(), VideoCaptureDevice.FRONT_CAMERA.getId());
    ADL.getService().startLocalVideo(new LocalVideoResponder(this, activity), surfaceView);
  }

  /**
   * INITIALIZED continues setup; any other reported state is treated as an init failure.
   */
  void onInitStateChanged(InitStateChangedEvent event) {
    if (event.getState() == InitState.INITIALIZED) {
      onPlatformInitialized();
    } else {
      onInitFailed(event);
    }
  }

  /**
   * Lifecycle callbacks implemented by the host of the call.
   */
  public interface CallListener {
    public void onReady();
    public void onInitError();
    public void onCallStarted();
    public void onRemoteVideoStarting();
    public void onCallEnded();
  }

  /**
   * Acts only on CONNECTIVITY_ACTION broadcasts and passes on the attached NetworkInfo.
   */
  private class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        onConnectivityChanged(ni);
      }
    }
  }

  /**
   * Acts only when the network is connected and a snapshot exists: the snapshot becomes the live
   * state, connect runs if publishing was allowed, and the snapshot is dropped, so each loss
   * reconnects at most once.
   */
  private void onConnectivityChanged(NetworkInfo ni) {
    if (ni.getState() == NetworkInfo.State.CONNECTED && this.pendingState != null) {
      this.callState = new CallState(this.pendingState);
      
      if (this.callState.canPublish) {
        connect();
      }

      this.pendingState = null;
    }
  }
}
