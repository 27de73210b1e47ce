/*
 * Checks two orderings of x values and ViewSnapshot's value semantics. The second test builds each
 * snapshot from an array of its seven constructor arguments, so make is the one place that casts
 * them, and swapping one index changes exactly one field.
 */
package com.google.firebase.firestore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ViewSnapshotTest {
    @Test
    public void comparatorsOrderByKeyThenIdAndByIdThenKey() {
        x a1 = new x(new cj("a"), 1), a2 = new x(new cj("a"), 2), b1 = new x(new cj("b"), 1);
        List<x> l = new ArrayList<>(Arrays.asList(b1, a2, a1));
        l.sort(x.a);
        assertEquals(Arrays.asList(a1, a2, b1), l);
        l.sort(x.b);
        assertEquals(Arrays.asList(a1, b1, a2), l);
    }

    @Test
    public void equalityHashAndTextCoverAllSevenFields() {
        // The h and cl instances define no equals, so they compare by identity. make(f) called
        // twice reuses the same objects and must be equal. Each entry of other is a fresh object,
        // a non-empty list or a flipped flag, and each of those must break equality.
        Object[] f = {new h(), new cl(), new cl(), new ArrayList<gx>(), false, false, false};
        Object[] other = {new h(), new cl(), new cl(), Arrays.asList(new gx()), true, true, true};
        assertEquals(make(f), make(f));
        assertEquals(make(f).hashCode(), make(f).hashCode());
        assertEquals("ViewSnapshot(" + f[0] + ", " + f[1] + ", " + f[2] + ", [], isFromCache=false, hasPendingWrites=false, "
                + "didSyncStateChange=false)", make(f).toString());
        for (int i = 0; i < 7; i++) {
            Object[] g = f.clone();
            g[i] = other[i];
            assertNotEquals(make(f), make(g));
        }
    }

    @SuppressWarnings("unchecked")
    private static ViewSnapshot make(Object[] f) {
        return new ViewSnapshot((h) f[0], (cl) f[1], (cl) f[2], (List<gx>) f[3], (Boolean) f[4], (Boolean) f[5], (Boolean) f[6]);
    }
}
