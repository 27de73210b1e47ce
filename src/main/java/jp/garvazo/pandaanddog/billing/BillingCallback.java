/*
 * Receives BillingManager results: product list JSON, start-up check outcome, bought product id,
 * cancellation and errors.
 */
package jp.garvazo.pandaanddog.billing;

public interface BillingCallback {
    void detailsBilling(String productDetailsJson);

    void finishCheck(boolean success);

    void boughtItem(String productId);

    void cancelBilling();

    void errorBilling();

    void errorNetworkBilling();
}
