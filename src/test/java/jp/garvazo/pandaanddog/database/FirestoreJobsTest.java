/*
 * Checks what MainActivity's auth and Firestore calls send to the native side, after writing test
 * data straight through FirebaseFirestore. Each test uses its own collection names, so documents
 * left by earlier tests cannot change its results.
 */
package jp.garvazo.pandaanddog.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.garvazo.pandaanddog.GameNativeSide;
import jp.garvazo.pandaanddog.MainActivity;
import jp.garvazo.pandaanddog.auth.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 14-17: auth and Firestore results reach the game's native side. The store lives for the process. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreJobsTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Startup calls are cleared so only this test's calls are compared.
        GameNativeSide.calls.clear();
    }

    private static List<String> calls() {
        // Idles first so results posted to the main thread have arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return GameNativeSide.calls;
    }

    /** Writes a document through the store, key/value pairs in order. */
    private static void put(String collection, String id, Object... fields) {
        // Insertion order is kept, and the expected JSON relies on it: fields print in the order
        // written, as in stage, score, name.
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        // merge keeps the fields a document already has instead of replacing them.
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data, SetOptions.merge());
    }

    private static String uid() {
        MainActivity.initAuth();
        return AuthManager.getInstance().getCurrentUserId();
    }

    @Test
    public void initAuthSignsInAnonymously() {
        String uid = uid();
        assertFalse(uid.isEmpty());
        assertEquals(List.of("finishAuthInit(" + uid + ", true)"), calls());
    }

    @Test
    public void useMedalMergesIntoUserDocKeepingOtherFields() {
        String uid = uid();
        put("user", uid, "name", "panda", "paid_medal", 5);
        calls().clear();
        // useMedal(4, 30) must report firestoreUseMedal(4) and store 30 as paid_medal, replacing 5
        // while name stays.
        MainActivity.useMedal(4, 30);
        MainActivity.getFirestoreDocData(7, "user", uid);
        assertEquals(List.of("firestoreUseMedal(4)", "firestoreGet(7, {\"name\":\"panda\",\"paid_medal\":30})"), calls());
    }

    @Test
    public void getFirestoreDocDataGivesDataOrEmptyObject() {
        put("stage", "s1", "best", 12);
        MainActivity.getFirestoreDocData(1, "stage", "s1");
        // A document that does not exist yields {} rather than null.
        MainActivity.getFirestoreDocData(2, "stage", "missing");
        assertEquals(List.of("firestoreGet(1, {\"best\":12})", "firestoreGet(2, {})"), calls());
    }

    @Test
    public void dataThatCannotBeSerializedStillAnswersEachRequest() {
        // NaN has no JSON form, so both the document read and the query answer with null rather
        // than not answering.
        put("nan", "n", "score", Double.NaN);
        MainActivity.getFirestoreDocData(8, "nan", "n");
        MainActivity.getFirestoreData(9, "nan", "{\"whereList\":[],\"orderList\":[]}");
        assertEquals(List.of("firestoreGet(8, null)", "firestoreGet(9, null)"), calls());
    }

    @Test
    public void getFirestoreDataOrdersDescending() {
        put("hall", "a", "score", 10);
        put("hall", "b", "score", 30);
        // orderType 1 sorts descending, so score 30 comes before 10.
        MainActivity.getFirestoreData(3, "hall", "{\"whereList\":[],\"orderList\":[{\"key\":\"score\",\"orderType\":1}]}");
        assertEquals(List.of("firestoreGet(3, [{\"score\":30},{\"score\":10}])"), calls());
    }

    @Test
    public void queryAppliesFiveWhereKindsOrderAndLimit() {
        put("rank", "a", "stage", 3, "score", 120L, "name", "dog");  // matches; cut by the limit
        put("rank", "b", "stage", 3, "score", 95.5, "name", "cow");
        put("rank", "c", "stage", 3, "score", 80, "name", "cat");
        put("rank", "d", "stage", "3", "score", 100, "name", "dog"); // stage of another kind
        put("rank", "e", "score", 100, "name", "dog");               // no stage
        put("rank", "f", "stage", 3, "score", 60, "name", "dog");    // score not > 60
        put("rank", "g", "stage", 3, "score", 121, "name", "dog");   // score not <= 120
        put("rank", "h", "stage", 3, "score", 90, "name", "bear");   // name not >= cat
        put("rank", "i", "stage", 3, "score", 90, "name", "panda");  // name not < panda
        put("rank", "j", "stage", 3.0, "score", 70, "name", "elk");
        // whereType 0 means equal, 1 greater than, 2 at least, 3 less than and 4 at most.
        // valueType 0 reads valueNum, and 1 reads valueStr.
        String criteria = "{'whereList':[{'key':'stage','whereType':0,'valueType':0,'valueNum':3},"
                + "{'key':'score','whereType':1,'valueType':0,'valueNum':60},"
                + "{'key':'score','whereType':4,'valueType':0,'valueNum':120},"
                + "{'key':'name','whereType':2,'valueType':1,'valueStr':'cat'},"
                + "{'key':'name','whereType':3,'valueType':1,'valueStr':'panda'}],"
                + "'orderList':[{'key':'score','orderType':0}],'limit':3}";
        MainActivity.getFirestoreData(5, "rank", criteria.replace('\'', '"'));
        // a, b, c and j pass; j's 3.0 equals 3, while d's string "3" does not. Ascending score
        // gives j 70, c 80, b 95.5, a 120, and the limit of 3 cuts a. j keeps its stage as 3.0.
        assertEquals(List.of("firestoreGet(5, [{\"stage\":3.0,\"score\":70,\"name\":\"elk\"},"
                + "{\"stage\":3,\"score\":80,\"name\":\"cat\"},{\"stage\":3,\"score\":95.5,\"name\":\"cow\"}])"), calls());
    }
}
