// Stand-in for Firebase's com.google.firebase.database.ValueEventListener: the callbacks of a node read.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
