// Stand-in for Firebase's com.google.firebase.database.DatabaseError: why a read was cancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.toString());
    }

    public String getMessage() {
        return message;
    }
}
