/** Stand-in for the Firestore SDK (not served here): a collection of the in-memory store, queryable as a whole. */
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String name) {
        super(name);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(collection, id);
    }
}
