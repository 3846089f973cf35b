// Stand-in for Firebase's com.google.firebase.database.DatabaseReference: one node of the database.
// addValueEventListener reads the node once (GET <database>/<path>.json) off the main thread and
// delivers onDataChange, or onCancelled when the read fails, on the main thread. The server has no
// change stream, so later changes are not delivered.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Unlike Firebase, which delivers the current value and then every change, each call here
        // makes its own network read on a new thread; nothing is cached, so two listeners on one
        // path cost two requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataSnapshot snapshot = new DataSnapshot(read());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(snapshot);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(DatabaseError.fromException(e));
                        }
                    });
                }
            }
        }, "FirebaseDatabase " + path).start();
        return listener;
    }

    private String read() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(FirebaseDatabase.DATABASE_URL + path + ".json").openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " reading " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
