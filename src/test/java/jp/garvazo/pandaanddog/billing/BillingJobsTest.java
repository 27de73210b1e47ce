/*
 * Runs the billing flow end to end under Robolectric. MainActivity talks to the billing client,
 * purchases are checked by a local verification server, and results arrive as native calls. setUp
 * lists two products and lets the startup check and a details request finish. It then clears the
 * calls, so each test compares only its own.
 */
package jp.garvazo.pandaanddog.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.FakeStore;
import com.android.billingclient.api.PaidStore;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import jp.gblossom.pandatoinu.wonderfullife.R;
import jp.garvazo.pandaanddog.GameNativeSide;
import jp.garvazo.pandaanddog.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Billing jobs; a purchase is made paid or owned through PaidStore, the store's paid switch among the tests. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    private static final List<String> calls = GameNativeSide.calls;

    @Before
    public void setUp() throws Exception {
        // FakeStore keeps its state in static fields, so it is reset before each launch.
        FakeStore.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test trusts the verification server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(VerifyServer.sslContext().getSocketFactory());
        VerifyServer.start(a.getString(R.string.billing_velify_url));
        String app = " (" + a.getString(R.string.app_name) + ")";
        // The last argument orders the details: 120_000_000 for medal_10 sorts before 480_000_000
        // for medal_50.
        FakeStore.list("medal_50", "Medals x50" + app, "50 medals", "¥480", 480_000_000L);
        FakeStore.list("medal_10", "Medals x10" + app, "10 medals", "¥120", 120_000_000L);
        // With n = 0 the loop does not run, so this only idles the looper once.
        waitFor(0);
        calls.clear();
        MainActivity.checkPurchaseItems();
        MainActivity.getPurchaseDetails("medal_50,medal_10");
        waitFor(2);
        calls.clear();
    }

    @AfterClass
    public static void stopServer() {
        VerifyServer.stop();
    }

    /** Runs the main looper until n calls arrived (verification runs on a background thread). */
    private static void waitFor(int n) throws InterruptedException {
        // The loop runs at most 100 rounds of 30 ms, about 3 s. A timeout does not fail here; the
        // assert that follows does.
        for (int i = 0; i < 100 && calls.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void expect(String... expected) throws InterruptedException {
        waitFor(expected.length);
        // Calls are not cleared between expects within one test, so each expected list repeats the
        // earlier entries.
        assertEquals(List.of(expected), calls);
    }

    @Test
    public void getPurchaseDetailsSendsListedSortedByPriceWithTitlesCut() throws Exception {
        MainActivity.getPurchaseDetails("medal_50,none,medal_10");
        // "none" is dropped, and medal_10 comes first by price though it was asked for second.
        // Each title loses the "(app name)" suffix but keeps its space.
        expect("billingDetails([{\"productId\":\"medal_10\",\"title\":\"Medals x10 \",\"description\":\"10 medals\","
                + "\"dispPrice\":\"¥120\"},{\"productId\":\"medal_50\",\"title\":\"Medals x50 \",\"description\":\"50 medals\","
                + "\"dispPrice\":\"¥480\"}])");
    }

    @Test
    public void purchaseUnpaidCancelsAndPaidRetryIsVerifiedAndConsumed() throws Exception {
        MainActivity.purchase("medal_10");
        // No payment was queued with payNext, so the flow answers USER_CANCELED, which is reported
        // as billingBoughtCancel.
        expect("billingBoughtCancel()");
        PaidStore.payNext("GPA.1");
        MainActivity.purchaseRetry();
        expect("billingBoughtCancel()", "billingBoughtItem(medal_10)");
        MainActivity.purchase("medal_10"); // consumed: no longer owned, so unpaid again
        expect("billingBoughtCancel()", "billingBoughtItem(medal_10)", "billingBoughtCancel()");
    }

    @Test
    public void purchaseRefusedNotListedOrStoreUnavailableSendsItsError() throws Exception {
        PaidStore.payNext(""); // the server refuses a purchase without order id
        MainActivity.purchase("medal_50");
        expect("billingError()");
        // medal_100 is not listed, so the flow answers ITEM_UNAVAILABLE, again reported as
        // billingError.
        MainActivity.purchase("medal_100");
        expect("billingError()", "billingError()");
        FakeStore.unavailable(true);
        MainActivity.purchase("medal_10");
        // With the store unavailable the answer is SERVICE_UNAVAILABLE, reported as
        // billingErrorNetWork.
        expect("billingError()", "billingError()", "billingErrorNetWork()");
    }

    @Test
    public void purchaseOfOwnedProductVerifiesTheOwnedOne() throws Exception {
        PaidStore.own("medal_50", "GPA.2");
        MainActivity.purchase("medal_50");
        // Buying an owned product gives ITEM_ALREADY_OWNED. The owned purchase is then verified
        // and reported.
        expect("billingBoughtItem(medal_50)");
    }

    @Test
    public void checkPurchaseItemsFinishesOnceAllOwnedAreConsumed() throws Exception {
        MainActivity.checkPurchaseItems();
        expect("billingFinishCheck(true)");
        PaidStore.own("medal_10", "GPA.3");
        PaidStore.own("medal_50", "GPA.4");
        MainActivity.checkPurchaseItems();
        expect("billingFinishCheck(true)", "billingFinishCheck(true)");
        calls.clear();
        PaidStore.own("medal_10", "GPA.5");
        PaidStore.own("medal_50", "");
        MainActivity.checkPurchaseItems();
        // One owned purchase has an empty order id, which the server refuses, so the check ends
        // with false.
        expect("billingFinishCheck(false)");
    }
}
