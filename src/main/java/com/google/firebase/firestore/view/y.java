package com.google.firebase.firestore.view;

import java.util.Comparator;

/**
 * One shared stateless instance; compares c through c.a and breaks ties with fz.a on d.
 */
final class y implements Comparator {
    private static final y a = new y();

    private y() {
    }

    public static Comparator a() {
        return a;
    }

    public final int compare(Object o1, Object o2) {
        x left = (x) o1;
        x right = (x) o2;
        int comparison = left.c.a(right.c);
        if (comparison != 0) {
            return comparison;
        }
        return fz.a(left.d, right.d);
    }
}
