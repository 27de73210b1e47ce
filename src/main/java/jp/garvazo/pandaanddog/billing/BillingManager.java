/*
 * Runs in-app purchases through the Play Billing client. It fetches and sorts product details,
 * launches the purchase flow, and sends each purchase to a verification server before consuming
 * it. Product queries, purchase launches, consumes and the start-up verification go through
 * runWhenConnected, which reuses a live connection or opens one first. The purchasesChecked flag
 * switches verifyPurchase between two modes. During the start-up check of owned purchases, results
 * are counted and reported through finishCheck. Afterwards, a progress dialog is shown and a
 * verified purchase is reported through boughtItem. initialize must run before any other call,
 * since it creates the client, the dialog and the callbacks.
 */
package jp.garvazo.pandaanddog.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.gblossom.pandatoinu.wonderfullife.R;
import jp.garvazo.pandaanddog.AuthInitListener;
import jp.garvazo.pandaanddog.UserTokenCallback;

public class BillingManager {

    private static BillingManager instance;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    private BillingClient billingClient;
    /**
     * True between a successful setup and a disconnect notice; runWhenConnected uses it to skip
     * reconnecting.
     */
    private boolean connected;
    /**
     * Product id from the latest launchPurchaseFlow. Purchase updates for other products are
     * ignored, and relaunchPurchase retries this one.
     */
    private String pendingProductId;
    /**
     * Filled by querySkuDetails. launchPurchaseFlow and the price sort look products up here, so
     * details must be queried before buying.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Number of owned purchases found by checkPurchases; the start-up check ends when
     * consumedCount reaches it.
     */
    private int purchaseCount;
    private int consumedCount;
    /**
     * False until checkPurchases finds nothing owned or consumes every owned purchase; decides
     * which callbacks verifyPurchase uses.
     */
    private boolean purchasesChecked;
    private UserTokenCallback appSession;
    private BillingCallback callback;

    private BillingManager() {
    }

    /**
     * Gets a user token from appSession and posts it with the purchase data to the verification
     * server. Only after the server accepts does it consume the purchase, so the product can be
     * bought again. A failure before consuming goes to errorBilling in interactive mode, or to
     * finishCheck(false) during the start-up check. With several owned purchases, each failing one
     * calls finishCheck(false) separately.
     */
    private void verifyPurchase(final Purchase purchase) {
        // The dialog appears only for purchases the user is making, not for the silent start-up
        // check.
        if (purchasesChecked) {
            progressDialog.show();
        }
        appSession.getUserToken(new AuthInitListener() {
            @Override
            public void finishAuth(String userToken, boolean success) {
                if (success == true) {
                } else {
                    if (purchasesChecked) {
                        progressDialog.hide();
                        callback.errorBilling();
                    } else {
                        callback.finishCheck(false);
                    }
                    // Without a token there is nothing to send, so verification stops after
                    // reporting the failure.
                    return;
                }

                // Network I/O may not run on Android's main thread, so the request runs in an
                // AsyncTask.
                new AsyncTask<String, Void, Void>() {
                    @Override
                    protected Void doInBackground(String... params) {
                        // params follow the execute arguments in order: URL from a string
                        // resource, user token, purchase token, product id, order id.
                        String url = params[0];
                        Map<String, String> postParamMap = new HashMap<>();
                        postParamMap.put("userToken", params[1]);
                        postParamMap.put("purchaseToken", params[2]);
                        postParamMap.put("productId", params[3]);
                        postParamMap.put("orderId", params[4]);
                        // The four values go out as one JSON object in the request body.
                        String paramJson = new Gson().toJson(postParamMap);
                        try {
                            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                            // 30-second connect and read limits. A timeout throws into the catch
                            // below like any other failure.
                            conn.setConnectTimeout(30 * 1000);
                            conn.setReadTimeout(30 * 1000);
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/json");
                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                            writer.write(paramJson);
                            writer.close();

                            conn.connect();
                            int responseCode = conn.getResponseCode();
                            // A status other than 200, a missing body, or a resultCode other than
                            // RESULT_OK all throw, which leaves the purchase unconsumed.
                            if (responseCode != HttpURLConnection.HTTP_OK) {
                                throw new Exception("verifyBilling HTTP Error. [responseCode:" + responseCode + "]");
                            }
                            InputStream is = conn.getInputStream();
                            if (is == null) {
                                throw new Exception("Nothing Response Data.");
                            }
                            Reader reader = new InputStreamReader(is, "UTF-8");
                            BillingVerifyResult result = new Gson().fromJson(reader, BillingVerifyResult.class);
                            if (result.resultCode == BillingVerifyResult.RESULT_OK) {
                            } else {
                                throw new Exception("BillingVerifyResult Error.");
                            }

                            // Consuming needs a live billing connection, which may have dropped
                            // during the server round trip.
                            runWhenConnected(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     billingClient.consumeAsync(purchase.getPurchaseToken(),
                                                             new ConsumeResponseListener() {
                                                                 @Override
                                                                 public void onConsumeResponse(int responseCode, String purchaseToken) {
                                                                     if (responseCode == BillingClient.BillingResponse.OK) {
                                                                         if (purchasesChecked) {
                                                                             progressDialog.hide();
                                                                             callback.boughtItem(purchase.getSku());
                                                                         } else {
                                                                             // Start-up example: with three owned purchases,
                                                                             // finishCheck(true) fires only after the third
                                                                             // successful consume. A consume with a non-OK code
                                                                             // is logged and not counted.
                                                                             consumedCount++;
                                                                             if (consumedCount == purchaseCount) {
                                                                                 purchasesChecked = true;
                                                                                 callback.finishCheck(true);
                                                                             }
                                                                         }
                                                                     } else {
                                                                         Crashlytics.logException(new Exception("Billing Consume Error. [responseCode=" + responseCode + "]"));
                                                                     }
                                                                 }
                                                             });
                                                 }
                                             }
                                    , new Runnable() {
                                        @Override
                                        public void run() {
                                            if (purchasesChecked) {
                                                progressDialog.hide();
                                                callback.errorBilling();
                                            } else {
                                                callback.finishCheck(false);
                                            }
                                        }
                                    });
                        } catch (Exception ex) {
                            // Network errors, a bad HTTP status and a rejected verification all
                            // end here alike.
                            if (purchasesChecked) {
                                progressDialog.dismiss();
                                callback.errorBilling();
                            } else {
                                callback.finishCheck(false);
                            }
                            Crashlytics.logException(ex);
                        }
                        return null;
                    }
                }.execute(activity.getString(R.string.billing_velify_url), userToken, purchase.getPurchaseToken(), purchase.getSku(), purchase.getOrderId());
            }
        });
    }

    /**
     * Runs onConnected at once when connected. Otherwise it opens a connection and runs
     * onConnected or onFailed according to the setup result. onFailed may be null, which
     * startConnection tolerates.
     */
    private void runWhenConnected(Runnable onConnected, Runnable onFailed) {
        if (connected) {
            onConnected.run();
        } else {
            startConnection(onConnected, onFailed);
        }
    }

    private void startConnection(final Runnable onConnected, final Runnable onFailed) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Runnable future = null;
                // The flag is set before the success action runs, so calls nested in that action
                // skip reconnecting.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    connected = true;
                    future = onConnected;
                } else {
                    future = onFailed;
                }
                if (future != null) {
                    future.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A drop only clears the flag; the next runWhenConnected reconnects.
                connected = false;
            }
        });
    }

    /**
     * Stores the session and callback, prepares the spinner dialog, builds the client with its
     * purchase listener, and then connects.
     */
    public void initialize(Activity activity, UserTokenCallback appSession, BillingCallback callback) {
        this.activity = activity;
        this.appSession = appSession;
        this.callback = callback;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // 課金用クライアント作成
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                        // Of the purchases reported, only those for the pending product are
                        // verified.
                        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getSku().equals(pendingProductId)) {
                                    verifyPurchase(purchase);
                                }
                            }
                        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                            // 所有済みだった場合
                            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                            // An owned but unconsumed copy blocks buying again, so the stored
                            // purchase of the pending product is verified and consumed instead.
                            for (Purchase purchase : result.getPurchasesList()) {
                                if (purchase.getSku().equals(pendingProductId)) {
                                    verifyPurchase(purchase);
                                }
                            }
                        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                            // ユーザーキャンセルした場合
                            callback.cancelBilling();
                        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
                            // ネットワークエラーの場合
                            callback.errorNetworkBilling();
                        } else {
                            // Any other code is reported as a general error and logged together
                            // with the code.
                            callback.errorBilling();
                            Crashlytics.logException(new Exception("Billing Error. [errorCode=" + responseCode + "]"));
                        }
                    }
                })
                .build();
        // Null actions: this first connection only sets the connected flag.
        startConnection(null, null);
    }

    /**
     * productIds is comma separated, e.g. "a,b" queries products a and b. Results are cached in
     * skuDetailsMap, turned into SkuData, sorted by price, and handed to detailsBilling as a JSON
     * array. A non-OK query result returns without a callback.
     */
    public void querySkuDetails(final String productIds) {
        runWhenConnected(new Runnable() {
                             @Override
                             public void run() {
                                 List<String> skuList = Arrays.asList(productIds.split(","));
                                 SkuDetailsParams.Builder params =
                                         SkuDetailsParams.newBuilder();
                                 params.setSkusList(skuList).setType("inapp");
                                 billingClient.querySkuDetailsAsync(params.build(),
                                         new SkuDetailsResponseListener() {
                                             @Override
                                             public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                                 if (responseCode != BillingClient.BillingResponse.OK) {
                                                     return;
                                                 }
                                                 List<SkuData> skuDataList = new ArrayList<>();
                                                 for (SkuDetails skuDetails : skuDetailsList) {
                                                     skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                                     // The title is cut before its first "(", e.g. "Gold
                                                     // (Store)" becomes "Gold ".
                                                     skuDataList.add(new SkuData(skuDetails.getSku(),
                                                             skuDetails.getTitle().substring(0, skuDetails.getTitle().indexOf("(")),
                                                             skuDetails.getDescription(),
                                                             skuDetails.getPrice()));
                                                 }
                                                 // Ascending by price in micros, so the cheapest
                                                 // product comes first, e.g. 120000000 before
                                                 // 480000000.
                                                 Collections.sort(skuDataList, new Comparator<SkuData>() {
                                                     @Override
                                                     public int compare(SkuData d1, SkuData d2) {
                                                         SkuDetails s1 = skuDetailsMap.get(d1.productId);
                                                         SkuDetails s2 = skuDetailsMap.get(d2.productId);
                                                         if (s1.getPriceAmountMicros() < s2.getPriceAmountMicros()) {
                                                             return -1;
                                                         } else {
                                                             return 1;
                                                         }
                                                     }
                                                 });
                                                 String detailsJson = new Gson().toJson(skuDataList);
                                                 callback.detailsBilling(detailsJson);
                                             }
                                         });
                             }
                         }
                , null);
    }

    /**
     * Restores owned purchases at start-up. It resets the counters, then verifies and consumes
     * each purchase. With none owned it reports finishCheck(true) at once and switches to
     * interactive mode.
     */
    public void checkPurchases() {
        final Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        purchasesChecked = false;
        purchaseCount = result.getPurchasesList().size();
        consumedCount = 0;
        if (purchaseCount <= 0) {
            purchasesChecked = true;
            callback.finishCheck(true);
            return;
        }
        runWhenConnected(new Runnable() {
                             @Override
                             public void run() {
                                 for (Purchase purchase : result.getPurchasesList()) {
                                     verifyPurchase(purchase);
                                 }
                             }
                         }
                , new Runnable() {
                    @Override
                    public void run() {
                        callback.finishCheck(false);
                    }
                });
    }

    /**
     * Remembers the product for the purchase listener and for relaunchPurchase, then opens the
     * store's purchase screen. A failed connection reports errorBilling.
     */
    public void launchPurchaseFlow(final String productId) {
        pendingProductId = productId;
        runWhenConnected(new Runnable() {
                             @Override
                             public void run() {
                                 // The product must already be in skuDetailsMap from an earlier
                                 // querySkuDetails.
                                 SkuDetails skuDetails = skuDetailsMap.get(productId);
                                 BillingFlowParams params =
                                         BillingFlowParams.newBuilder()
                                                 .setSkuDetails(skuDetails)
                                                 .build();
                                 billingClient.launchBillingFlow(activity, params);
                             }
                         }
                , new Runnable() {
                    @Override
                    public void run() {
                        callback.errorBilling();
                    }
                });
    }

    /**
     * Retries the purchase of the last product given to launchPurchaseFlow.
     */
    public void relaunchPurchase() {
        launchPurchaseFlow(pendingProductId);
    }

}
