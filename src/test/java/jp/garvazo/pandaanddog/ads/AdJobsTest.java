/*
 * Drives MainActivity's static ad calls under Robolectric and checks the exact sequence of native
 * calls each one produces. Most tests launch the activity and idle the main looper so the first
 * loads answer. They then clear the recorded calls, so only the calls under test are compared, in
 * order.
 */
package jp.garvazo.pandaanddog.ads;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.ads.a.e;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import jp.garvazo.pandaanddog.GameNativeSide;
import jp.garvazo.pandaanddog.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    @Before
    public void clearCalls() {
        GameNativeSide.calls.clear();
    }

    /** Launches as the game does and lets the first loads answer. */
    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        GameNativeSide.calls.clear();
        return launch;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCalls(String... expected) {
        // Compares the whole list in order, then clears it so the next check sees only later
        // calls. Passing no arguments asserts that nothing arrived.
        assertEquals(Arrays.asList(expected), GameNativeSide.calls);
        GameNativeSide.calls.clear();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void adScreenShowsImageAndCloseMovesToNextImageWrappingAfterSeventh() {
        launch();
        MainActivity.initAdScreen(540);
        assertCalls("readyAdScreen()");
        // Eight rounds run over seven images. Round 7 shows image 0 again, since 7 % 7 is 0, which
        // checks the wrap.
        for (int round = 0; round < 8; round++) {
            MainActivity.showAdScreen();
            idle();
            PopupWindow popup = latestPopup();
            assertTrue(popup.isShowing());
            ViewGroup content = (ViewGroup) popup.getContentView();
            // Children 0 to 6 are the images, and only the one for this round is visible. Child 7
            // is checked to be an instance of e, and child 8 is the close view.
            for (int i = 0; i < 7; i++) {
                assertEquals(i == round % 7, content.getChildAt(i).getVisibility() == View.VISIBLE);
            }
            assertTrue(content.getChildAt(7) instanceof e);
            View close = content.getChildAt(8);
            // A down touch then an up touch make a click on the close view. After idling, the
            // popup is dismissed and closeAdScreen is reported.
            close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            idle();
            assertFalse(popup.isShowing());
            assertCalls("closeAdScreen()");
        }
    }

    @Test
    public void readyAdScreenComesOnceWhenInitAdScreenPrecedesTheLoad() {
        // Only create runs here, so initAdScreen comes before the first load has answered. The
        // ready call must then arrive once, after the rest of the lifecycle, and not twice.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity.initAdScreen(540);
        assertFalse(GameNativeSide.calls.contains("readyAdScreen()"));
        launch.start().postCreate(null).resume().visible();
        idle();
        assertEquals(1, Collections.frequency(GameNativeSide.calls, "readyAdScreen()"));
    }

    @Test
    public void rewardedVideoPlaysThroughThenReloadsAndNotLoadedIsFalse() {
        launch();
        assertTrue(MainActivity.showAdRewardedVideo());
        // The second show comes right after the first, before idling lets any reload answer, so it
        // returns false.
        assertFalse(MainActivity.showAdRewardedVideo());
        idle();
        assertCalls("startedVideo()", "rewardedVideo()", "closedVideo()", "noLoadVideo()", "readyVideo()");
    }

    @Test
    public void rewardedAdFollowsActivityLifecycle() {
        ActivityController<MainActivity> launch = launch();
        // Closing starts a reload; the paused ad holds its answer until resumed.
        MainActivity.showAdRewardedVideo();
        GameNativeSide.calls.clear();
        launch.pause();
        idle();
        assertCalls();
        launch.resume();
        idle();
        assertCalls("readyVideo()");
        launch.pause().stop().destroy();
        // A destroyed ad has nothing to show.
        assertTrue(MainActivity.showAdRewardedVideo());
        idle();
        assertCalls("noLoadVideo()");
    }

    @Test
    public void interstitialPlaysThroughThenReloadsAndNotLoadedIsFalse() {
        launch();
        assertTrue(MainActivity.showAdInterstitial());
        assertFalse(MainActivity.showAdInterstitial());
        idle();
        // Same flow as the video, but without a reward call.
        assertCalls("startedInterstitial()", "closeInterstitial()", "readyInterstitial()");
    }
}
