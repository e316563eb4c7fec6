// Stand-in for Firebase Cloud Messaging (com.google.firebase): the push service is not rebuilt
// here. Only the members this app calls.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes nothing and returns no Task, where the SDK returns a Task.
     */
    public void subscribeToTopic(String topic) {
    }
}
