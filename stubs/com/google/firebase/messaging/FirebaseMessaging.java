// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging: the
// app's one instance records the topics it subscribes to. No push server is reached; messages of
// a topic are handed to the app's FirebaseMessagingService by whatever hosts it (a test).
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    public static FirebaseMessaging instance;

    public final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Returns void, unlike Firebase's subscribeToTopic, which returns a Task.
     */
    public void subscribeToTopic(String topic) {
        this.topics.add(topic);
    }
}
