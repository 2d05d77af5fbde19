/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not part of this build): keeps the current
 * activity, and prints and records each message sent to the game's scripts so that the start and
 * the tests can read them.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, each as "obj.method msg". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + " " + msg;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("Unity <- " + line);
    }
}
