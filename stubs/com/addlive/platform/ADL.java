// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.addlive.service.AddLiveService;
import com.addlive.service.ConnectionDescriptor;
import com.addlive.service.Device;
import com.addlive.service.MediaConnection;
import com.addlive.service.MediaType;
import com.addlive.service.Responder;
import com.addlive.service.listener.AddLiveServiceListener;
import com.addlive.service.listener.UserStateChangedEvent;
import com.addlive.service.listener.VideoFrameSizeChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The platform: one service per init, connected to at most one scope. Scopes are kept for the
 * whole process; the remote users in them are the peers the run names with {@link #joinScope} and
 * {@link #leaveScope}. Every peer publishes audio and video as soon as it is in a scope with this
 * side. Calls are answered later, on the main thread, as the platform answers from its own
 * thread; listeners get events on the thread that caused them.
 */
public final class ADL {
    /** errHandler code for calls that need a connection when there is none. */
    private static final int NOT_CONNECTED = 1004;

    private static final Map<String, Set<Long>> scopes = new HashMap<>();
    private static Service service;

    private ADL() {
    }

    public static void init(PlatformInitListener listener, PlatformInitOptions options, Context context) {
        service = new Service();
        listener.onInitStateChanged(new InitStateChangedEvent(InitState.INITIALIZED));
    }

    public static AddLiveService getService() {
        return service;
    }

    public static void release() {
        if (service != null) {
            service.leave();
        }
        service = null;
    }

    /** A remote user joins the scope; this side hears of it if it is connected there. */
    public static synchronized void joinScope(String scopeId, long userId) {
        members(scopeId).add(userId);
        if (service != null && scopeId.equals(service.scopeId)) {
            service.userJoined(userId);
        }
    }

    /** A remote user leaves the scope; this side hears of it if it is connected there. */
    public static synchronized void leaveScope(String scopeId, long userId) {
        if (members(scopeId).remove(userId) && service != null && scopeId.equals(service.scopeId)) {
            service.userLeft(userId);
        }
    }

    private static Set<Long> members(String scopeId) {
        if (!scopes.containsKey(scopeId)) {
            scopes.put(scopeId, new HashSet<Long>());
        }
        return scopes.get(scopeId);
    }

    private static class Service implements AddLiveService {
        private final List<AddLiveServiceListener> listeners = new ArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private int localSinks;
        String scopeId;

        @Override
        public void addServiceListener(Responder<Void> responder, AddLiveServiceListener listener) {
            listeners.add(listener);
            answer(responder, null);
        }

        @Override
        public void getVideoCaptureDeviceNames(Responder<List<Device>> responder) {
            List<Device> devices = new ArrayList<>();
            devices.add(new Device());
            answer(responder, devices);
        }

        @Override
        public void setVideoCaptureDevice(Responder<Void> responder, String deviceId) {
            answer(responder, null);
        }

        @Override
        public void startLocalVideo(Responder<String> responder, SurfaceView view) {
            answer(responder, "local-" + System.identityHashCode(this) + "-" + (++localSinks));
        }

        @Override
        public void connect(Responder<MediaConnection> responder, ConnectionDescriptor descriptor) {
            synchronized (ADL.class) {
                scopeId = descriptor.getScopeId();
                answer(responder, new MediaConnection());
                for (Long userId : new ArrayList<>(members(scopeId))) {
                    userJoined(userId);
                }
            }
        }

        @Override
        public void disconnect(Responder<Void> responder, String scopeId) {
            if (scopeId == null || !scopeId.equals(this.scopeId)) {
                fail(responder, scopeId);
                return;
            }
            this.scopeId = null;
            answer(responder, null);
        }

        @Override
        public void publish(Responder<Void> responder, String scopeId, MediaType mediaType) {
            answerInScope(responder, scopeId);
        }

        @Override
        public void unpublish(Responder<Void> responder, String scopeId, MediaType mediaType) {
            answerInScope(responder, scopeId);
        }

        @Override
        public void setAllowedSenders(Responder<Void> responder, String scopeId, MediaType mediaType, List<Long> userIds) {
            answer(responder, null);
        }

        private void answerInScope(Responder<Void> responder, String scopeId) {
            if (scopeId != null && scopeId.equals(this.scopeId)) {
                answer(responder, null);
            }
            else {
                fail(responder, scopeId);
            }
        }

        private <T> void answer(final Responder<T> responder, final T result) {
            main.post(() -> responder.resultHandler(result));
        }

        private void fail(final Responder<?> responder, String scopeId) {
            main.post(() -> responder.errHandler(NOT_CONNECTED, "Not connected to scope " + scopeId));
        }

        void userJoined(long userId) {
            String sinkId = "remote-" + scopeId + "-" + userId;
            for (AddLiveServiceListener listener : new ArrayList<>(listeners)) {
                listener.onUserEvent(new UserStateChangedEvent(userId, true, sinkId, true, MediaType.VIDEO));
                listener.onVideoFrameSizeChanged(new VideoFrameSizeChangedEvent(sinkId, 480, 640));
            }
        }

        void userLeft(long userId) {
            for (AddLiveServiceListener listener : new ArrayList<>(listeners)) {
                listener.onUserEvent(new UserStateChangedEvent(userId, false, "", false, MediaType.VIDEO));
            }
        }

        void leave() {
            scopeId = null;
            listeners.clear();
        }
    }
}
