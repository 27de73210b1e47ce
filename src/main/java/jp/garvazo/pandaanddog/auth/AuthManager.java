/*
 * Keeps the app signed in with Firebase Authentication, signing in anonymously whenever no user is
 * present. It reports either the user id to the AuthCallback given at initialize, or a freshly
 * fetched ID token to a per-call listener. Both public flows pass through runIfSignedIn, which
 * either runs the signed-in action directly or signs in first. On failure the receiver gets an
 * empty string and false, and failed tasks are logged to Crashlytics. initialize must run before
 * the other methods, because it sets the FirebaseAuth instance they all use.
 */
package jp.garvazo.pandaanddog.auth;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import jp.garvazo.pandaanddog.AuthInitListener;

public class AuthManager {

    private static AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    private Activity activity;
    private FirebaseAuth firebaseAuth;
    private AuthCallback callback;

    private AuthManager() {
    }

    /**
     * With a current user it runs ifSignedIn at once. Otherwise it signs in anonymously and runs
     * ifSignedIn on success or ifNotSignedIn on failure. Either action may be null.
     */
    private void runIfSignedIn(Runnable ifSignedIn, Runnable ifNotSignedIn) {
        if (firebaseAuth.getCurrentUser() != null) {
            if (ifSignedIn != null) {
                ifSignedIn.run();
            }
        } else {
            signInAnonymously(ifSignedIn, ifNotSignedIn);
        }
    }

    private void signInAnonymously(final Runnable success, final Runnable fail) {
        firebaseAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    if (success != null) {
                        success.run();
                    }
                } else {
                    if (fail != null) {
                        fail.run();
                    }
                    Crashlytics.logException(task.getException());
                }
            }
        });
    }

    public void initialize(Activity activity, AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * getIdToken(true) forces a refresh instead of reusing a cached token. A failed sign-in and a
     * failed token request both give the listener "" and false. The token failure is logged here;
     * the sign-in failure is logged inside signInAnonymously.
     */
    public void fetchUserToken(final AuthInitListener listener) {
        runIfSignedIn(new Runnable() {
                          @Override
                          public void run() {
                              firebaseAuth.getCurrentUser().getIdToken(true)
                                      .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                          @Override
                                          public void onComplete(Task<GetTokenResult> task) {
                                              if (task.isSuccessful()) {
                                                  String idToken = task.getResult().getToken();
                                                  listener.finishAuth(idToken, true);
                                              } else {
                                                  listener.finishAuth("", false);
                                                  Crashlytics.logException(task.getException());
                                              }
                                          }
                                      });
                          }
                      }
                , new Runnable() {
                    @Override
                    public void run() {
                        listener.finishAuth("", false);
                    }
                });
    }

    /**
     * Reports the signed-in user's uid to the callback from initialize, signing in anonymously
     * first if needed.
     */
    public void checkAuthState() {
        runIfSignedIn(new Runnable() {
                          @Override
                          public void run() {
                              FirebaseUser user = firebaseAuth.getCurrentUser();
                              callback.onFinishAuthInit(user.getUid(), true);
                          }
                      }
                , new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinishAuthInit("", false);
                    }
                });
    }

    /**
     * Never signs in; returns "" when nobody is signed in.
     */
    public String getCurrentUserId() {
        String userId = "";
        if (firebaseAuth.getCurrentUser() != null) {
            userId = firebaseAuth.getCurrentUser().getUid();
        }
        return userId;
    }
}
