/** Stand-in for the Firestore SDK (not served here): write options; merge() is the only one. */
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
