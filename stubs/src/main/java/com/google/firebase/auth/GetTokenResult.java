/** Stand-in for the Firebase Auth SDK (not served here): the result of FirebaseUser.getIdToken. */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
