// Stand-in for Firebase Realtime Database's ValueEventListener: told the data of its query.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
