/*
 * Verification server reply read by Gson; success only when resultCode is 1.
 */
package jp.garvazo.pandaanddog.billing;

public class BillingVerifyResult {
    public static final int RESULT_OK = 1;

    public int resultCode;
}
