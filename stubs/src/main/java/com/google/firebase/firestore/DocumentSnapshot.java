/** Stand-in for the Firestore SDK (not served here): a copy of a document's fields as read; null data when it does not exist. */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data == null ? null : new LinkedHashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
