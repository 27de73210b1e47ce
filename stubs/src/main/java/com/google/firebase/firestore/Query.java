/**
 * Stand-in for the Firestore SDK (not served here): a query over one collection of the in-memory
 * store. Where calls keep the names the code calls: a equal, b less, c less or equal, d greater,
 * e greater or equal. Numbers compare by value whatever their boxed type, strings by text; a
 * document lacking the field, or holding another kind, does not match. orderBy drops documents
 * lacking the field; ties keep document id order.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String collection;
    private final List<Predicate<Map<String, Object>>> filters;
    private final Comparator<Map<String, Object>> order;
    private final long limit;

    Query(String collection) {
        this(collection, new ArrayList<>(), (p, q) -> 0, Long.MAX_VALUE);
    }

    private Query(String collection, List<Predicate<Map<String, Object>>> filters,
                  Comparator<Map<String, Object>> order, long limit) {
        this.collection = collection;
        this.filters = filters;
        this.order = order;
        this.limit = limit;
    }

    public Query a(String field, Object value) {
        return where(field, value, c -> c == 0);
    }

    public Query b(String field, Object value) {
        return where(field, value, c -> c < 0);
    }

    public Query c(String field, Object value) {
        return where(field, value, c -> c <= 0);
    }

    public Query d(String field, Object value) {
        return where(field, value, c -> c > 0);
    }

    public Query e(String field, Object value) {
        return where(field, value, c -> c >= 0);
    }

    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> byField = (p, q) -> {
            Object x = p.get(field), y = q.get(field);
            Integer c = compare(x, y);
            return c != null ? c : Integer.compare(kind(x), kind(y));
        };
        return new Query(collection, with(doc -> doc.containsKey(field)),
                order.thenComparing(direction == Direction.ASCENDING ? byField : byField.reversed()), limit);
    }

    public Query limit(long limit) {
        return new Query(collection, filters, order, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(FirebaseFirestore.documents(collection).values().stream()
                .filter(doc -> filters.stream().allMatch(f -> f.test(doc)))
                .sorted(order).limit(limit).map(QueryDocumentSnapshot::new).collect(Collectors.toList())));
    }

    private Query where(String field, Object value, IntPredicate test) {
        return new Query(collection, with(doc -> {
            Integer c = compare(doc.get(field), value);
            return c != null && test.test(c);
        }), order, limit);
    }

    private List<Predicate<Map<String, Object>>> with(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> list = new ArrayList<>(filters);
        list.add(filter);
        return list;
    }

    /** Null when the two are not of one comparable kind. */
    private static Integer compare(Object x, Object y) {
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (x instanceof String && y instanceof String) {
            return ((String) x).compareTo((String) y);
        }
        return null;
    }

    private static int kind(Object value) {
        return value instanceof Number ? 0 : value instanceof String ? 1 : 2;
    }
}
