/** Stand-in for the Play billing library (not served here): a client of FakeStore, answering on the main thread. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored in this stub, while the library's builder uses it to reach the Play
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Answers only from FakeStore.unavailable, with no service connection, unlike the library,
     * which binds to the Play Store app first.
     */
    public void startConnection(final BillingClientStateListener l) {
        answer(() -> l.onBillingSetupFinished(FakeStore.unavailable ? BillingResponse.SERVICE_UNAVAILABLE : BillingResponse.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(FakeStore.owned));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener l) {
        answer(() -> {
            List<SkuDetails> list = new ArrayList<>();
            for (String sku : params.skus) {
                if (FakeStore.listed.containsKey(sku)) {
                    list.add(FakeStore.listed.get(sku));
                }
            }
            l.onSkuDetailsResponse(BillingResponse.OK, list);
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails == null ? null : params.skuDetails.getSku();
        answer(() -> {
            if (FakeStore.unavailable) {
                listener.onPurchasesUpdated(BillingResponse.SERVICE_UNAVAILABLE, null);
            } else if (!FakeStore.listed.containsKey(sku)) {
                listener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
            } else if (FakeStore.find(sku, null) != null) {
                listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
            } else if (FakeStore.paidOrderId != null) {
                Purchase p = FakeStore.own(sku, FakeStore.paidOrderId);
                FakeStore.paidOrderId = null;
                List<Purchase> list = new ArrayList<>();
                list.add(p);
                listener.onPurchasesUpdated(BillingResponse.OK, list);
            } else {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        // Always OK in this stub, even when the posted answer is an error; the library can return
        // an error code from this call itself.
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener l) {
        answer(() -> {
            Purchase p = FakeStore.find(null, purchaseToken);
            FakeStore.owned.remove(p);
            l.onConsumeResponse(p != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
        });
    }
}
