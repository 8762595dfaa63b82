// Stand-in for Firebase Realtime Database's DatabaseError: the type onCancelled takes. The
// in-process tree has no rules or connection to refuse a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
