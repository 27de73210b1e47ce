/**
 * The billing stand-in's paid switch, among the tests alone: FakeStore in stubs/src/main answers
 * unpaid, and only a test's call here lets the next purchase be paid or gives the user an owned
 * purchase.
 */
package com.android.billingclient.api;

public final class PaidStore {
    private PaidStore() {
    }

    /** Lets the next purchase be paid, under this order id. */
    public static void payNext(String orderId) {
        FakeStore.paidOrderId = orderId;
    }

    /** Gives the user a purchase of sku, owned until consumed. */
    public static void own(String sku, String orderId) {
        FakeStore.own(sku, orderId);
    }
}
