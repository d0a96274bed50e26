// Stand-in for the Facebook SDK's GraphRequest: answers the "me" request from the given token,
// knowing only the user id (not the name or email asked for); the answer is posted to the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The requested fields are ignored here; the Facebook SDK sends them with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (accessToken == null || accessToken.isExpired()) {
                    callback.onCompleted(null, new GraphResponse("invalid token"));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.getUserId());
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(e.getMessage()));
                    return;
                }
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }
}
