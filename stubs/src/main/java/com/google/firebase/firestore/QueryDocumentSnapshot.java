/** Stand-in for the Firestore SDK (not served here): a document found by a query (it always exists). */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(Map<String, Object> data) {
        super(data);
    }
}
