/*
 * Turns the outcome of one Firestore document read into a JSON string for
 * FirestoreCallback.onFirestoreGet, tagged with the request id given at construction. An existing
 * document yields its fields as a JSON object and a missing one yields "{}". A failed task, or an
 * exception while converting, is sent to Crashlytics and answered with "null".
 */
package jp.garvazo.pandaanddog.database;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DocumentGetListener implements OnCompleteListener<DocumentSnapshot> {

    private FirestoreCallback callback;
    private int requestId;
    private String collectionName;
    private String documentName;

    public DocumentGetListener(FirestoreCallback callback, int requestId, String collectionName, String documentName) {
        this.callback = callback;
        this.requestId = requestId;
        this.collectionName = collectionName;
        this.documentName = documentName;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        Exception e;
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            // A missing document counts as a successful read, so it gets an empty object rather
            // than the "null" used for failures.
            if (document.exists()) {
                try {
                    Map<String, Object> docMap = document.getData();
                    this.callback.onFirestoreGet(this.requestId, new Gson().toJson(docMap));
                    return;
                } catch (Exception ex) {
                    e = ex;
                    // Logged in addition to the caught exception, which is logged below, so the
                    // report names the collection and document involved.
                    Crashlytics.logException(new Exception("No Firestore Document. [CollectionName=" + this.collectionName + "][DocumentName=" + this.documentName + "]"));
                }
            } else {
                this.callback.onFirestoreGet(this.requestId, new Gson().toJson(new HashMap<String, Object>()));
                return;
            }
        } else {
            e = task.getException();
        }
        Crashlytics.logException(e);
        // A failed read still answers its request, with JSON null.
        this.callback.onFirestoreGet(this.requestId, "null");
    }
}
