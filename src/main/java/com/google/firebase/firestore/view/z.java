package com.google.firebase.firestore.view;

import java.util.Comparator;

/**
 * One shared stateless instance; compares d through fz.a and breaks ties with c.a.
 */
final class z implements Comparator {
    private static final z a = new z();

    private z() {
    }

    public static Comparator a() {
        return a;
    }

    public final int compare(Object o1, Object o2) {
        x left = (x) o1;
        x right = (x) o2;
        int comparison = fz.a(left.d, right.d);
        if (comparison != 0) {
            return comparison;
        }
        return left.c.a(right.c);
    }
}
