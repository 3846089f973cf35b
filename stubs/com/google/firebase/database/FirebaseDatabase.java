// Stand-in for Firebase's com.google.firebase.database.FirebaseDatabase. Its nodes are read over
// HTTP from the content server of http://app-server.example/ (GET /<path>.json, the node's JSON
// value, as the Firebase REST API answers it).
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String DATABASE_URL = "http://app-server.example/";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    /**
     * Unlike Firebase, which throws without an initialized default FirebaseApp, this needs none.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
