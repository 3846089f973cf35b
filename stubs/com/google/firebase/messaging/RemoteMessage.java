// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: one
// message, built from the extras it arrives with; getData() gives its string key/value pairs.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Keeps all String extras; Firebase's getData drops reserved ones such as from.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : this.bundle.keySet()) {
            Object value = this.bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
