/** Stand-in for the Play billing library (not served here): consume listener. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
