// Stand-in for Firebase's com.google.firebase.FirebaseApp: the app's one Firebase instance, made by
// initializeApp. The database stand-in needs no configuration from it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Unlike Firebase, never null: no options are read.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
