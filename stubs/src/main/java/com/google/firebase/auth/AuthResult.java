/** Stand-in for the Firebase Auth SDK (not served here): the result of a sign-in (the code reads nothing from it). */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
