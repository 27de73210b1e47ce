/*
 * Pairs a cj value with an int. Comparator b, from z, orders pairs by that int and breaks ties
 * with c.a.
 */
package com.google.firebase.firestore.view;

import java.util.Comparator;

final class x {
    static final Comparator<x> a = y.a();
    static final Comparator<x> b = z.a();
    final cj c;
    final int d;

    public x(cj c, int d) {
        this.c = c;
        this.d = d;
    }

    final cj a() {
        return this.c;
    }

    final int b() {
        return this.d;
    }
}
