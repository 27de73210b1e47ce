/*
 * Turns the outcome of a Firestore query into a JSON array of each result document's field map, in
 * the query's order, and passes it to FirestoreCallback.onFirestoreGet with the request id. A
 * query that matches nothing gives "[]". A failed task, or an exception while converting, is sent
 * to Crashlytics and answered with "null".
 */
package jp.garvazo.pandaanddog.database;

import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirestoreGetListener implements OnCompleteListener<QuerySnapshot> {

    private FirestoreCallback callback;
    private int requestId;
    private String collectionName;
    private String condition;

    public FirestoreGetListener(FirestoreCallback callback, int requestId, String collectionName, String condition) {
        this.callback = callback;
        this.requestId = requestId;
        this.collectionName = collectionName;
        this.condition = condition;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        Exception e;
        if (task.isSuccessful()) {
            try {
                List<Map<String, Object>> documentList = new ArrayList<>();
                for (QueryDocumentSnapshot document : task.getResult()) {
                    documentList.add(document.getData());
                }
                this.callback.onFirestoreGet(this.requestId, new Gson().toJson(documentList));
                return;
            } catch (Exception ex) {
                e = ex;
                // Throwable.addSuppressed exists only from API 19, so older devices log the
                // exception without the extra detail.
                if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                    // Attaches the collection name and the raw condition JSON so the logged report
                    // identifies which query failed.
                    e.addSuppressed(new Exception("No Firestore Document. [CollectionName=" + this.collectionName + "][Condition=" + this.condition + "]"));
                }
            }
        } else {
            e = task.getException();
        }
        Crashlytics.logException(e);
        // A failed read still answers its request, with JSON null.
        this.callback.onFirestoreGet(this.requestId, "null");
    }
}
