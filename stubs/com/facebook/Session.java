// Stand-in for the Facebook SDK 3.x (com.facebook.Session), a sign-in service that is not served.
// A login answers with what the run hands it in system properties: "facebook.access.token" opens the
// session with that token, "facebook.login.error" fails it with that message, neither cancels it.
// "facebook.permissions" (comma-separated) is what the identity grants; without it every permission
// asked for is granted. The answer comes on the main thread, as after Facebook's login screen.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Imitates the SDK session: each login posts to the main looper, reads the token, error and grant
 * properties, sets the state and calls every added callback; a failed or cancelled login leaves an
 * already opened session open, and granted permissions are kept only if they were asked for and
 * not already held.
 */
public class Session {
    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = new ArrayList<String>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * This stub ignores allowLoginUI: it always runs a login and returns the session, unlike the
     * real SDK, which with the flag false opens only from a cached token and otherwise returns
     * null.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setPermissions(permissions).setCallback(callback));
        return session;
    }

    public void openForRead(OpenRequest request) {
        login(request.permissions, request.callback);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        login(request.permissions, request.callback);
    }

    private void login(final List<String> asked, final StatusCallback callback) {
        addCallback(callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                String token = System.getProperty("facebook.access.token");
                String error = System.getProperty("facebook.login.error");
                String granted = System.getProperty("facebook.permissions");
                Exception exception = null;
                if (error != null || token == null) {
                    exception = error != null ? new FacebookException(error) : new FacebookOperationCanceledException();
                    if (!isOpened()) {
                        state = SessionState.CLOSED_LOGIN_FAILED;
                    }
                } else {
                    state = isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED;
                    accessToken = token;
                    for (String permission : granted != null ? Arrays.asList(granted.split(",")) : asked) {
                        if (asked.contains(permission) && !permissions.contains(permission)) {
                            permissions.add(permission);
                        }
                    }
                }
                for (StatusCallback statusCallback : new ArrayList<StatusCallback>(callbacks)) {
                    statusCallback.call(Session.this, state, exception);
                }
            }
        });
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The stand-in's login answers by itself; no activity result belongs to it.
        return false;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = new ArrayList<String>();
        state = SessionState.CLOSED;
        for (StatusCallback statusCallback : new ArrayList<StatusCallback>(callbacks)) {
            statusCallback.call(this, state, null);
        }
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public static class OpenRequest {
        List<String> permissions = new ArrayList<String>();
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
