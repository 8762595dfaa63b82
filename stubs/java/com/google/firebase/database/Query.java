// Stand-in for Firebase Realtime Database's Query: a location with an order (by key, or by a
// child's value: missing < false < true < numbers < strings < objects, ties by key) and a
// limit keeping the last n children.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase db, String path, String orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /**
     * Calling again replaces the order here; the real Query throws IllegalArgumentException when
     * orderBy calls are combined.
     */
    public Query orderByChild(String key) {
        return new Query(db, path, key, limit);
    }

    /**
     * Here an n of 0 or less means no limit; the real Query throws IllegalArgumentException for
     * it.
     */
    public Query limitToLast(int n) {
        return new Query(db, path, orderBy, n);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    DataSnapshot snapshot() {
        JsonElement value = db.get(path);
        if (value != null && value.isJsonObject()) {
            List<Map.Entry<String, JsonElement>> children = new ArrayList<>(value.getAsJsonObject().entrySet());
            Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
                @Override
                public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                    int c = orderBy == null ? 0 : compareValues(child(a.getValue()), child(b.getValue()));
                    // Keys compare as plain strings, so "10" precedes "2"; real Firebase puts
                    // integer-like keys first, in numeric order.
                    return c != 0 ? c : a.getKey().compareTo(b.getKey());
                }
            });
            if (limit > 0 && children.size() > limit) {
                children = children.subList(children.size() - limit, children.size());
            }
            JsonObject ordered = new JsonObject();
            for (Map.Entry<String, JsonElement> e : children) {
                ordered.add(e.getKey(), e.getValue());
            }
            value = ordered;
        }
        return new DataSnapshot(value);
    }

    private JsonElement child(JsonElement node) {
        return node.isJsonObject() ? node.getAsJsonObject().get(orderBy) : null;
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 5;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 2 : 1;
        return e.getAsJsonPrimitive().isNumber() ? 3 : 4;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra - rb;
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }
}
