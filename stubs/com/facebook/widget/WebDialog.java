// Stand-in for the Facebook SDK 3.x (com.facebook.widget.WebDialog), which is not served. The
// requests dialog sends the request to the ids given in its "to" parameter (comma-separated) and
// answers with them as to[0], to[1], ...; with no open session it answers an error. The answer comes
// on the main thread.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (session == null || !session.isOpened()) {
                    listener.onComplete(null, new FacebookException("Session is not open"));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("request", String.valueOf(System.currentTimeMillis()));
                String to = parameters.getString("to");
                String[] ids = TextUtils.isEmpty(to) ? new String[0] : to.split(",");
                for (int i = 0; i < ids.length; i++) {
                    values.putString("to[" + i + "]", ids[i]);
                }
                listener.onComplete(values, null);
            }
        });
    }

    public static class RequestsDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, parameters, listener);
        }
    }
}
