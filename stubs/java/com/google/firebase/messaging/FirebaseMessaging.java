// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: there is no push service here, so a
// topic subscription does nothing.
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
