/** Stand-in for the Firestore SDK (not served here): settings, built with Builder().a(flag).build(). */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private final boolean flag;

    private FirebaseFirestoreSettings(boolean flag) {
        this.flag = flag;
    }

    public static class Builder {
        private boolean flag;

        public Builder a(boolean flag) {
            this.flag = flag;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(flag);
        }
    }
}
