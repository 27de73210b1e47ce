package com.google.firebase.firestore.view;

final class fz {
    private fz() {
    }

    static int a(int left, int right) {
        return Integer.compare(left, right);
    }
}
