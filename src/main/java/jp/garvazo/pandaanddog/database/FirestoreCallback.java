/*
 * Receives FirestoreManager results, each keyed by the caller's request id.
 */
package jp.garvazo.pandaanddog.database;

public interface FirestoreCallback {
    void onFirestoreGet(int requestId, String result);
    void onFirestoreUseMedal(int requestId);
}
