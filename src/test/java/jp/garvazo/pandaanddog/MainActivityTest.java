/*
 * Launches MainActivity under Robolectric and checks the start-up work of a task-root launch:
 * native ready calls for both ad kinds, the keep-screen-on flag, two notification channels and a
 * shown banner popup. A launch that is not the task root must do none of this.
 */
package jp.garvazo.pandaanddog;

import android.app.NotificationManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clearCalls() {
        // GameNativeSide.calls is static and outlives each test, so it is emptied before every
        // one.
        GameNativeSide.calls.clear();
    }

    @Test
    public void launchAsTaskRootInitializesEveryManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so the ad loads deliver their ready calls before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GameNativeSide.calls.containsAll(Arrays.asList("readyInterstitial()", "readyVideo()")));
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("default"));
        assertNotNull(manager.getNotificationChannel("poo"));
        PopupWindow banner = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        assertTrue(banner.getContentView() instanceof com.google.android.gms.ads.a.e);
    }

    @Test
    public void secondInstanceThatIsNotTaskRootInitializesNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // This must be set before setup, because the task-root check happens during the lifecycle
        // that setup drives.
        shadowOf(controller.get()).setIsTaskRoot(false);
        MainActivity second = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GameNativeSide.calls.isEmpty());
        // Masking the flags leaves 0 only when keep-screen-on was never added.
        assertEquals(0, second.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertNull(shadowOf(second.getApplication()).getLatestPopupWindow());
    }
}
