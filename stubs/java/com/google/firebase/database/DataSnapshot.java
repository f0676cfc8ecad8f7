// Stands in for Firebase Realtime Database's DataSnapshot: a node of the in-process tree as read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /** A String, Boolean, Long or Double, a Map of the children, or null. */
    public Object getValue() {
        // Children always come as a Map; Firebase gives a List when keys resemble array indices.
        return value;
    }
}
