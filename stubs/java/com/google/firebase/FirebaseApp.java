// Stand-in for Firebase Cloud Messaging (com.google.firebase): the push service is not rebuilt
// here. Only the members this app calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private FirebaseApp() {
    }

    /** Sets nothing up; returns null as for an app without Firebase options. */
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
