// Stands in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree of
// FirebaseDatabase; callbacks arrive on the main thread.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private static long lastPushId;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** A child with a new key; keys sort in creation order. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            // Keys are '-' plus a counter, not Firebase's 20-character push IDs.
            lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
            return child("-" + lastPushId);
        }
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.write(path, value);
        complete(listener);
    }

    public void updateChildren(Map<String, Object> children, CompletionListener listener) {
        synchronized (database) {
            for (Map.Entry<String, Object> e : children.entrySet()) database.write(child(e.getKey()).path, e.getValue());
        }
        complete(listener);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.onMainThread(new Runnable() {
            public void run() {
                // onCancelled is never called; Firebase would call it when reading is denied.
                listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), database.read(path)));
            }
        });
    }

    private void complete(final CompletionListener listener) {
        if (listener == null) return;
        FirebaseDatabase.onMainThread(new Runnable() {
            public void run() {
                // Always reports success; Firebase would pass an error when a write is rejected.
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }
}
