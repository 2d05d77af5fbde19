/*
 * Stand-in for the Facebook SDK's GraphRequest (the Facebook SDK is not part of this build): the
 * "me" request answers, on the main thread, with the requested fields (id, name, email) of the
 * token's account; an account without email has no email field. No token: no object and an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException("An active access token must be used")));
                    return;
                }
                String fields = parameters.getString("fields", "id,name");
                List<String> wanted = Arrays.asList(fields.split(","));
                JSONObject me = new JSONObject();
                try {
                    if (wanted.contains("id")) {
                        me.put("id", accessToken.account.id);
                    }
                    if (wanted.contains("name") && accessToken.account.name != null) {
                        me.put("name", accessToken.account.name);
                    }
                    if (wanted.contains("email") && accessToken.account.email != null) {
                        me.put("email", accessToken.account.email);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                System.out.println("Facebook <- graph me?fields=" + fields + ": " + me);
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }
}
