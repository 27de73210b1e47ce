/** Stand-in for the Firebase Auth SDK (not served here): no user until an anonymous sign-in, which succeeds with a fresh random uid. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(random());
        return Tasks.forResult(new AuthResult());
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
