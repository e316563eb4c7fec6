// Stand-in for Firebase Cloud Messaging (com.google.firebase): the push service is not rebuilt
// here. Only the members this app calls.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** No push server issues a token here. */
    public String getToken() {
        return null;
    }
}
