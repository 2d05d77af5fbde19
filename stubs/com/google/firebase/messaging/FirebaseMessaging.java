/*
 * Stand-in for Firebase's FirebaseMessaging (Firebase is not part of this build): prints each topic
 * subscription as "Firebase <- ..." and records the topic in topics.
 */
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    /** Every topic subscribed so far. */
    public static final List<String> topics = new ArrayList<>();

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        System.out.println("Firebase <- subscribeToTopic " + topic);
    }
}
