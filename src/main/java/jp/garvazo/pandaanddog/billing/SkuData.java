/*
 * Product entry that Gson serialises into the JSON list passed to detailsBilling; dispPrice holds
 * the store's formatted price text.
 */
package jp.garvazo.pandaanddog.billing;

public class SkuData {
    public String productId;
    public String title;
    public String description;
    public String dispPrice;

    public SkuData(String productId, String title, String description, String dispPrice) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.dispPrice = dispPrice;
    }
}
