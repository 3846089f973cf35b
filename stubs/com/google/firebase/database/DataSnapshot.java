// Stand-in for Firebase's com.google.firebase.database.DataSnapshot: the JSON value of a node as it
// was read. A missing node reads as JSON null, so its value is null.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {

    private final String json;

    DataSnapshot(String json) {
        this.json = json;
    }

    /**
     * Maps through Gson by field names, not through Firebase's getter, setter and public-field
     * mapping.
     */
    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(json, valueType);
    }
}
