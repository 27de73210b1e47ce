/*
 * Single shared entry point for the app's Firestore reads and its one write. initialize must run
 * before any other call, because it sets both the Firestore instance and the callback that every
 * request reports to. getDocument and queryCollection start asynchronous reads whose listeners
 * answer onFirestoreGet with the request id. useMedal merges one field into a user document and
 * answers onFirestoreUseMedal.
 */
package jp.garvazo.pandaanddog.database;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FirestoreManager {

    private static FirestoreManager instance;

    private FirebaseFirestore firestore;
    private FirestoreCallback callback;

    private FirestoreManager() {
    }

    public static FirestoreManager getInstance() {
        if (instance == null) {
            instance = new FirestoreManager();
        }
        return instance;
    }

    /**
     * Stores paid_medal as the new value rather than adjusting it. Merge keeps the document's
     * other fields and creates the document if it is absent. On failure the error is only logged,
     * and onFirestoreUseMedal is not called for that request.
     */
    public void useMedal(int requestId, String documentName, int paid_medal) {
        Map<String, Object> userData = new HashMap<>();
        userData.put("paid_medal", paid_medal);
        this.firestore
                .collection("user").document(documentName)
                .set(userData, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callback.onFirestoreUseMedal(requestId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Crashlytics.logException(e);
            }
        });
    }

    public void getDocument(int requestId, String collectionName, String docName) {
        this.firestore
                .collection(collectionName).document(docName).get()
                .addOnCompleteListener(new DocumentGetListener(this.callback, requestId, collectionName, docName));
    }

    public void initialize(FirestoreCallback callback) {
        FirebaseFirestoreSettings firestoreSettings = new FirebaseFirestoreSettings.Builder().a(true).build();
        this.firestore = FirebaseFirestore.getInstance();
        this.firestore.setFirestoreSettings(firestoreSettings);
        // Listeners capture the callback when a request starts, so replacing it affects only later
        // requests.
        this.callback = callback;
    }

    public void queryCollection(int requestId, String collectionName, String condition) {
        Query query = this.firestore.collection(collectionName);
        // The JSON must include whereList and orderList, even if empty, because Gson leaves absent
        // fields null and the loops below would throw. An absent limit becomes 0.
        FirestoreDefine.ConditionParam param = new Gson().fromJson(condition, FirestoreDefine.ConditionParam.class);
        for (FirestoreDefine.Where where : param.whereList) {
            Object value = null;
            // valueType is an enum ordinal: 0 reads valueNum as an Integer and 1 reads valueStr.
            // Any other value throws ArrayIndexOutOfBoundsException.
            switch (FirestoreDefine.ValueType.values()[where.valueType]) {
                case Number:
                    value = where.valueNum;
                    break;
                case String:
                    value = where.valueStr;
                    break;
            }
            // whereType is also an ordinal; for example 3 maps to Lower and applies query.b with
            // the key and value.
            switch (FirestoreDefine.WhereType.values()[where.whereType]) {
                case Equal:
                    query = query.a(where.key, value);
                    break;
                case Upper:
                    query = query.d(where.key, value);
                    break;
                case UpperEqual:
                    query = query.e(where.key, value);
                    break;
                case Lower:
                    query = query.b(where.key, value);
                    break;
                case LowerEqual:
                    query = query.c(where.key, value);
                    break;
            }

        }
        for (FirestoreDefine.Order order : param.orderList) {
            query = query.orderBy(order.key,
                    FirestoreDefine.OrderType.values()[order.orderType].direction);
        }
        // A limit of 0 or less, including an omitted one, leaves the query unlimited.
        if (0 < param.limit) {
            query = query.limit(param.limit);
        }
        query.get().addOnCompleteListener(new FirestoreGetListener(this.callback, requestId, collectionName, condition));
    }

}
