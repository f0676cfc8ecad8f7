// Stands in for Firebase Cloud Messaging's FirebaseMessaging: keeps the topics subscribed.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public void subscribeToTopic(String topic) {
        // Only recorded; no server call and no topic-name check.
        topics.add(topic);
    }

    /** The topics subscribed so far. */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
