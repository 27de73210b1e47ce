package com.google.firebase.firestore.view;

import java.util.Comparator;

/**
 * One shared stateless instance; compares d with Integer.compare and breaks ties with c.a.
 */
final class z implements Comparator<x> {
    private static final z a = new z();

    private z() {
    }

    public static Comparator<x> a() {
        return a;
    }

    public final int compare(x left, x right) {
        int comparison = Integer.compare(left.d, right.d);
        if (comparison != 0) {
            return comparison;
        }
        return left.c.a(right.c);
    }
}
