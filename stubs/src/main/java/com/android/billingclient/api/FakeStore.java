/**
 * Stand-in for the Play store behind the billing library (not served here): its state, for the
 * process. It starts empty, reachable and unpaid; a caller may list products or make the store
 * unreachable. Nothing here pays: the paid switch, which lets the next purchase be paid or gives
 * the user an owned purchase, lies among the tests alone (stubs/src/test, PaidStore).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class FakeStore {
    static final Map<String, SkuDetails> listed = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static String paidOrderId;
    static boolean unavailable;

    private FakeStore() {
    }

    /** Lists a product; title as the store gives it, e.g. "Medals x10 (App name)". */
    public static void list(String sku, String title, String description, String price, long priceAmountMicros) {
        listed.put(sku, new SkuDetails(sku, title, description, price, priceAmountMicros));
    }

    /** Gives the user a purchase of sku, owned until consumed: what a paid purchase makes. */
    static Purchase own(String sku, String orderId) {
        Purchase p = new Purchase(sku, UUID.randomUUID().toString(), orderId);
        owned.add(p);
        return p;
    }

    /** Makes the store unreachable, or reachable again. */
    public static void unavailable(boolean value) {
        unavailable = value;
    }

    public static void reset() {
        listed.clear();
        owned.clear();
        paidOrderId = null;
        unavailable = false;
    }

    static Purchase find(String sku, String token) {
        for (Purchase p : owned) {
            if (p.getSku().equals(sku) || p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }
}
