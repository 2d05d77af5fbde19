/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is not part of this build): the push token
 * is issued once per install, on first ask, and kept in the app's SharedPreferences.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase gives null until a token is ready.
     */
    public synchronized String getToken() {
        // The real SDK gets the app from its own start-up provider; the running app is the same.
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences("standin_firebase", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
            System.out.println("Firebase <- token issued: " + token);
        }
        return token;
    }
}
