// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-process JSON tree shared by
// the whole process (nothing leaves it). Writes replace a node; value listeners get the data of
// their query at once and again after every write at, above or below their location, each
// delivery posted on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Holds the root node under the key "", so every path starts from one parent object. */
    private final JsonObject holder = new JsonObject();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[] {""} : ("/" + path).split("/");
    }

    /** A copy of the node at path, or null when there is none. */
    synchronized JsonElement get(String path) {
        JsonElement node = holder;
        for (String key : keys(path)) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    synchronized void set(String path, JsonElement value) {
        String[] keys = keys(path);
        JsonObject parent = holder;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = parent.get(keys[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(keys[i], next);
            }
            parent = next.getAsJsonObject();
        }
        if (value == null || value.isJsonNull()) parent.remove(keys[keys.length - 1]);
        else parent.add(keys[keys.length - 1], value);

        for (Map.Entry<ValueEventListener, Query> r : new ArrayList<>(listeners.entrySet())) {
            String at = r.getValue().path;
            if (at.isEmpty() || path.isEmpty() || at.equals(path) || at.startsWith(path + "/") || path.startsWith(at + "/")) {
                deliver(r.getKey(), r.getValue());
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        deliver(listener, query);
    }

    /** Removes the listener from whichever query at this location it listens to. */
    synchronized void unlisten(String path, ValueEventListener listener) {
        Query query = listeners.get(listener);
        if (query != null && query.path.equals(path)) listeners.remove(listener);
    }

    private void deliver(final ValueEventListener listener, final Query query) {
        final DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (listeners.get(listener) != query) return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }
}
