// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-process
// tree; setValue stores the object (turned into JSON by Gson) there, replacing what was there.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, join(this.path, path));
    }

    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        db.set(path, FirebaseDatabase.GSON.toJsonTree(value));
        done.setResult(null);
        return done.getTask();
    }

    /** Appends the segments of a relative path, dropping empty ones. */
    static String join(String base, String path) {
        StringBuilder b = new StringBuilder(base);
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(key);
        }
        return b.toString();
    }
}
