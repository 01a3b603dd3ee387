// Stand-in for the Facebook SDK 3.x (com.facebook.Request), which is not served. A graph path request
// answers with the JSON the run hands it in the system property "facebook.graph.<path>" (for example
// facebook.graph.me/photos = {"data":[{"id":"1","source":"http://..."}]}); with none, or with no open
// session, it answers an error. The answer comes on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    private final Session session;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    private Request(Session session, String graphPath, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                String data = System.getProperty("facebook.graph." + graphPath);
                Response response;
                try {
                    if (session == null || !session.isOpened() || data == null) {
                        throw new JSONException("No answer for " + graphPath);
                    }
                    final JSONObject json = new JSONObject(data);
                    response = new Response(new GraphObject() {
                        @Override public JSONObject getInnerJSONObject() {
                            return json;
                        }
                    }, null);
                } catch (JSONException e) {
                    response = new Response(null, new FacebookRequestError(e.getMessage()));
                }
                callback.onCompleted(response);
            }
        });
    }
}
