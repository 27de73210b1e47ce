package com.google.firebase.firestore.view;

import java.util.Comparator;

/**
 * One shared stateless instance; compares c through c.a and breaks ties with Integer.compare on d.
 */
final class y implements Comparator<x> {
    private static final y a = new y();

    private y() {
    }

    public static Comparator<x> a() {
        return a;
    }

    public final int compare(x left, x right) {
        int comparison = left.c.a(right.c);
        if (comparison != 0) {
            return comparison;
        }
        return Integer.compare(left.d, right.d);
    }
}
