/** Stand-in for the Firestore SDK (not served here): an in-memory document store, kept for the process. */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** collection name -> document id -> fields; documents iterate by id, as Firestore orders them. */
    private static final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private FirebaseFirestoreSettings settings;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }

    static Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, k -> new TreeMap<>());
    }
}
