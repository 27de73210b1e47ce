/** Stand-in for the Play billing library (not served here): a product listed in FakeStore. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;

    /**
     * Built from its fields here; the billing library's SkuDetails parses the store's JSON,
     * throwing JSONException.
     */
    SkuDetails(String sku, String title, String description, String price, long priceAmountMicros) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
