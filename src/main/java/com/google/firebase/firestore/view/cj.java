package com.google.firebase.firestore.view;

/**
 * A document key: its path text, ordered by that text.
 */
final class cj {
    private final String path;

    cj(String path) {
        this.path = path;
    }

    final int a(cj other) {
        return this.path.compareTo(other.path);
    }
}
