// Stands in for Firebase Realtime Database's FirebaseDatabase: an in-process tree (maps of children)
// instead of the remote server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    // Firebase's child order: integer keys first, numerically, then the others as strings.
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        public int compare(String a, String b) {
            Integer x = toInt(a), y = toInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };
    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static Integer toInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void onMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return toTree(node);
    }

    /** Stores the value at path; null (or an empty map) removes the node and its emptied parents. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) root.putAll((Map<String, Object>) tree);
            return;
        }
        // Keys are not checked; Firebase rejects keys containing '.', '#', '$', '[' or ']'.
        String[] keys = path.split("/");
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                if (tree == null) return;
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (tree == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], tree);
        for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) {
            node = parents.get(i);
            node.remove(keys[i]);
        }
    }

    /** Copies a value into tree form as Firebase stores it: numbers as Long/Double, objects by their getters and public fields. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        // A whole-number Double stays a Double here; Firebase reads 3.0 back as the Long 3.
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Uses this device's clock; Firebase fills in the server's time.
        if (ServerValue.TIMESTAMP.equals(value)) return System.currentTimeMillis();
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(map, String.valueOf(e.getKey()), e.getValue());
            } else {
                // Annotations such as @Exclude are not honoured here, unlike Firebase's class
                // mapper.
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (start > 0 && name.length() > start && m.getParameterTypes().length == 0
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                        put(map, Character.toLowerCase(name.charAt(start)) + name.substring(start + 1), m.invoke(value));
                    }
                }
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) put(map, f.getName(), f.get(value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }
}
