/** Stand-in for the Firestore SDK (not served here): one document of the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    /** SetOptions.merge() being the only option: the fields are merged in, the document made if absent. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        FirebaseFirestore.documents(collection).computeIfAbsent(id, k -> new LinkedHashMap<>()).putAll(data);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(FirebaseFirestore.documents(collection).get(id)));
    }
}
