/*
 * Wraps the Facebook SDK's single active Session for login, extra read permissions, Graph reads
 * and the invite dialog. A caller opens the session with openSession and forwards its activity
 * results through onActivityResult so login can finish; it may then fetch photos or friends. Those
 * requests run asynchronously and report through small callback classes, which turn the Graph
 * answer's data list into plain values or a failure. Graph errors and malformed answers take the
 * same failure path, because data() rethrows an error as a JSONException.
 */
package com.cyvovel.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Photo;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Facebook session, permissions, photos, friends and invites, over the Facebook SDK 3.x Session.
 */
public class FacebookHelper {

    /**
     * Asked for at registration: the server needs the e-mail and the birthday, and the photos and
     * friends are read later.
     */
    public static final List<String> readPermissions = Arrays.asList("public_profile", "email", "user_birthday", "user_photos", "user_friends");
    /**
     * Needed to load the user's photos.
     */
    public static final List<String> photoPermissions = Arrays.asList("user_photos");
    public static final List<String> friendsPermissions = Arrays.asList("user_friends");

    public interface PhotoCallback {
        void onPhotosLoaded(Collection<Photo> photos);
        void onFailure();
    }

    public interface FriendsListCallback {
        void onFriendsLoaded(List<String> friendIds);
        void onFailure();
    }

    public interface InviteCallback {
        void onInvited(List<String> invitedIds);
        void onError(String errorMessage);
    }

    public static boolean hasPermissions(Session session, List<String> permissions) {
        // True only when every listed name is granted; an empty list always passes.
        return session.getPermissions().containsAll(permissions);
    }

    /**
     * Returns the active session, or null when there is none.
     */
    public static Session getSession(Context context) {
        return Session.getActiveSession();
    }

    public static void openSession(Activity activity, Session.StatusCallback callback) {
        // Passing true lets the SDK show its login UI; the new session becomes the active one that
        // the other helpers use.
        Session.openActiveSession(activity, true, readPermissions, callback);
    }

    public static void requestPermissions(Activity activity, List<String> permissions, Session.StatusCallback callback) {
        // Unlike the helpers below it, this does not check for an active session, so one must
        // already be open.
        Session.getActiveSession().requestNewReadPermissions(new Session.NewPermissionsRequest(activity, permissions).setCallback(callback));
    }

    public static void addStatusCallback(Session.StatusCallback callback) {
        // With no active session the callback is simply not added; it is not kept for a session
        // opened later.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().addCallback(callback);
        }
    }

    public static void removeStatusCallback(Session.StatusCallback callback) {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().removeCallback(callback);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult so the session can complete a login
        // or permission request started by openSession or requestPermissions.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Closes the session and clears its token.
     */
    public static void logout(Context context) {
        Session session = getSession(context);
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    public static void clearSession(Context context) {
        logout(context);
    }

    /**
     * Loads the user's photos; each photo's URL is its Facebook source.
     */
    public static void fetchPhotos(Activity activity, PhotoCallback callback) {
        // Reads only the entries in this one answer's data list; no further pages are requested.
        Request.newGraphPathRequest(getSession(activity), "me/photos", new PhotosRequestCallback(callback)).executeAsync();
    }

    /**
     * Loads the ids of the user's friends, the given ids first.
     */
    public static void fetchFriends(Activity activity, List<String> includeIds, FriendsListCallback callback) {
        Request.newGraphPathRequest(getSession(activity), "me/friends", new FriendsRequestCallback(includeIds, callback)).executeAsync();
    }

    /**
     * Shows the Facebook requests dialog to the given friends; the callback gets the ids invited.
     */
    public static void inviteFriends(Activity activity, List<String> friendIds, InviteCallback callback) {
        Bundle params = new Bundle();
        params.putString("message", activity.getString(R.string.fb_invite_message));
        // Recipients go as one comma-separated string, e.g. ids 11 and 22 become "11,22".
        params.putString("to", TextUtils.join(",", friendIds));
        new WebDialog.RequestsDialogBuilder(activity, getSession(activity), params)
                .setOnCompleteListener(new InviteCompleteListener(callback)).build().show();
    }

    /**
     * The "data" list of a Graph answer; an answer with an error throws.
     */
    private static JSONArray data(Response response) throws JSONException {
        if (response.getError() != null) {
            // Rethrown as a JSONException so the callers' single catch also covers Graph errors
            // and sends them to onFailure.
            throw new JSONException(response.getError().getErrorMessage());
        }
        return response.getGraphObject().getInnerJSONObject().getJSONArray("data");
    }

    private static class PhotosRequestCallback implements Request.Callback {
        final PhotoCallback callback;

        PhotosRequestCallback(PhotoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCompleted(Response response) {
            try {
                JSONArray data = data(response);
                List<Photo> photos = new ArrayList<Photo>();
                for (int i = 0; i < data.length(); i++) {
                    Photo photo = new Photo();
                    // Every entry needs a numeric id and a source; one missing field aborts the
                    // whole load with onFailure rather than a partial list.
                    photo.setPhotoId(data.getJSONObject(i).getLong("id"));
                    photo.setUrl(data.getJSONObject(i).getString("source"));
                    photos.add(photo);
                }
                callback.onPhotosLoaded(photos);
            } catch (JSONException e) {
                callback.onFailure();
            }
        }
    }

    private static class FriendsRequestCallback implements Request.Callback {
        final List<String> includeIds;
        final FriendsListCallback callback;

        FriendsRequestCallback(List<String> includeIds, FriendsListCallback callback) {
            this.includeIds = includeIds;
            this.callback = callback;
        }

        @Override
        public void onCompleted(Response response) {
            try {
                JSONArray data = data(response);
                // Starts from a copy of includeIds so those ids come first and the caller's list
                // is not changed; the contains check drops repeats, e.g. includeIds [a] and
                // friends [b, a] give [a, b].
                List<String> friendIds = new ArrayList<String>(includeIds);
                for (int i = 0; i < data.length(); i++) {
                    String id = data.getJSONObject(i).getString("id");
                    if (!friendIds.contains(id)) {
                        friendIds.add(id);
                    }
                }
                callback.onFriendsLoaded(friendIds);
            } catch (JSONException e) {
                callback.onFailure();
            }
        }
    }

    /**
     * A cancelled dialog gives an error with no message.
     */
    private static class InviteCompleteListener implements WebDialog.OnCompleteListener {
        final InviteCallback callback;

        InviteCompleteListener(InviteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Bundle values, FacebookException error) {
            if (error != null) {
                callback.onError(error instanceof FacebookOperationCanceledException ? null : error.getMessage());
                return;
            }
            List<String> invitedIds = new ArrayList<String>();
            // The dialog returns recipients as keys to[0], to[1] and so on; the loop stops at the
            // first missing index, so an answer with no such keys gives an empty list.
            for (int i = 0; values.containsKey("to[" + i + "]"); i++) {
                invitedIds.add(values.getString("to[" + i + "]"));
            }
            callback.onInvited(invitedIds);
        }
    }
}
