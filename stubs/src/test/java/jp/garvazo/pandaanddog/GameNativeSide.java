/*
 * Robolectric runs these static bodies in place of MainActivity's methods of the same names. Each
 * call becomes one line in calls, its arguments printed by String.valueOf (a null uid as "null").
 * Nothing here clears the list, so readers keep their own index.
 */
package jp.garvazo.pandaanddog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's native (C++) side, which is not part of this project: a Robolectric
 * shadow of MainActivity that receives its native calls and records them in order with their
 * arguments, e.g. "firestoreGet(7, {\"paid_medal\":30})". It does nothing else.
 */
@Implements(MainActivity.class)
public class GameNativeSide extends ShadowActivity {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation
    protected static void readyAdScreen() {
        receive("readyAdScreen");
    }

    @Implementation
    protected static void closeAdScreen() {
        receive("closeAdScreen");
    }

    @Implementation
    protected static void rewardedVideo() {
        receive("rewardedVideo");
    }

    @Implementation
    protected static void readyVideo() {
        receive("readyVideo");
    }

    @Implementation
    protected static void startedVideo() {
        receive("startedVideo");
    }

    @Implementation
    protected static void closedVideo() {
        receive("closedVideo");
    }

    @Implementation
    protected static void noLoadVideo() {
        receive("noLoadVideo");
    }

    @Implementation
    protected static void readyInterstitial() {
        receive("readyInterstitial");
    }

    @Implementation
    protected static void startedInterstitial() {
        receive("startedInterstitial");
    }

    @Implementation
    protected static void closeInterstitial() {
        receive("closeInterstitial");
    }

    @Implementation
    protected static void finishAuthInit(String uid, boolean success) {
        receive("finishAuthInit", uid, success);
    }

    @Implementation
    protected static void firestoreUseMedal(int number) {
        receive("firestoreUseMedal", number);
    }

    @Implementation
    protected static void firestoreGet(int requestId, String json) {
        receive("firestoreGet", requestId, json);
    }

    @Implementation
    protected static void billingDetails(String json) {
        receive("billingDetails", json);
    }

    @Implementation
    protected static void billingBoughtItem(String productId) {
        receive("billingBoughtItem", productId);
    }

    @Implementation
    protected static void billingBoughtCancel() {
        receive("billingBoughtCancel");
    }

    @Implementation
    protected static void billingErrorNetWork() {
        receive("billingErrorNetWork");
    }

    @Implementation
    protected static void billingError() {
        receive("billingError");
    }

    @Implementation
    protected static void billingFinishCheck(boolean success) {
        receive("billingFinishCheck", success);
    }
}
