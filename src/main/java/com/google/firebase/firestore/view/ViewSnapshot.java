/*
 * Holds three objects, a list of gx and three flags (result came from cache, has pending writes,
 * sync state changed) in final fields that only the constructor sets, with read-only accessors.
 * equals, hashCode and toString all use the same seven fields, so two snapshots built from equal
 * parts compare equal and hash alike.
 */
package com.google.firebase.firestore.view;

import java.util.List;

public final class ViewSnapshot {
    private final List<gx> d;
    private final boolean didSyncStateChange;
    private final boolean fromCache;
    private final boolean hasPendingWrites;
    private final h a;
    private final cl b;
    private final cl c;

    public static final class a_2 {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;

        protected a_2() {
        }
    }

    /**
     * References are stored as given, with no null checks. a, b, c and d must be non-null, because
     * equals and hashCode call methods on each of them.
     */
    public ViewSnapshot(h a, cl b, cl c, List<gx> d, boolean fromCache, boolean hasPendingWrites, boolean didSyncStateChange) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.fromCache = fromCache;
        this.hasPendingWrites = hasPendingWrites;
        this.didSyncStateChange = didSyncStateChange;
    }

    public final h a() {
        return this.a;
    }

    public final cl b() {
        return this.b;
    }

    public final cl c() {
        return this.c;
    }

    public final List<gx> d() {
        return this.d;
    }

    public final boolean isFromCache() {
        return this.fromCache;
    }

    public final boolean hasPendingWrites() {
        return this.hasPendingWrites;
    }

    public final boolean didSyncStateChange() {
        return this.didSyncStateChange;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ViewSnapshot that = (ViewSnapshot) o;
        // The three flags are compared first because they are cheap; the object fields are
        // compared only after all three flags match.
        if (this.fromCache != that.fromCache) {
            return false;
        }
        if (this.hasPendingWrites != that.hasPendingWrites) {
            return false;
        }
        if (this.didSyncStateChange != that.didSyncStateChange) {
            return false;
        }
        if (!this.a.equals(that.a)) {
            return false;
        }
        if (!this.b.equals(that.b)) {
            return false;
        }
        if (!this.c.equals(that.c)) {
            return false;
        }
        return this.d.equals(that.d);
    }

    public final int hashCode() {
        // Folds the seven fields with the usual multiply-by-31 scheme, counting a true flag as 1
        // and false as 0. For example, two snapshots that differ only in fromCache get hashes that
        // differ by 31 × 31 = 961, since two more multiplications by 31 follow that term.
        return (((((((((((this.a.hashCode() * 31) + this.b.hashCode()) * 31) + this.c.hashCode()) * 31) + this.d.hashCode()) * 31) + (this.fromCache ? 1 : 0)) * 31) + (this.hasPendingWrites ? 1 : 0)) * 31) + (this.didSyncStateChange ? 1 : 0);
    }

    public final String toString() {
        return "ViewSnapshot(" + this.a + ", " + this.b + ", " + this.c + ", " + this.d + ", isFromCache=" + this.fromCache + ", hasPendingWrites=" + this.hasPendingWrites + ", didSyncStateChange=" + this.didSyncStateChange + ")";
    }
}
