package jp.garvazo.pandaanddog;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.billingclient.api.FakeStore;
import com.google.android.gms.ads.a.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import jp.gblossom.pandatoinu.wonderfullife.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, standing in for the cocos2d-x engine, which is not part of this project. It launches
 * MainActivity under Robolectric as Android launches it, then plays the game's part: each line of
 * the file named by -Dcalls (e.g. "useMedal 1 30") calls MainActivity's public static method of
 * that name, the last parameter taking the rest of the line. After each call it prints the return
 * value, the native calls the game received and the activities started, then what changed since:
 * the Analytics and Crashlytics stand-ins' log lines, the alarms set and the popups showing.
 * The store lists medal_10 and medal_50 and pays nothing.
 * Run: mvn test -Dtest=GameStart -Dcalls=stubs/src/test/java/jp/garvazo/pandaanddog/example-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private MainActivity activity;
    private int received;
    private int logged;
    private long called = System.currentTimeMillis();
    private List<String> alarms = new ArrayList<>();
    private List<String> popups = new ArrayList<>();

    @Test
    public void play() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device has a mail app, so that inquire() has somewhere to go.
        ComponentName mailer = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailer, mailto);
        // The store lists two products, as the game's store page does; purchases stay unpaid.
        String app = " (" + activity.getString(R.string.app_name) + ")";
        FakeStore.list("medal_10", "Medals x10" + app, "10 medals", "¥120", 120_000_000L);
        FakeStore.list("medal_50", "Medals x50" + app, "50 medals", "¥480", 480_000_000L);
        System.out.println("> (launch)");
        settleAndReport();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.trim().split("\\s+", 2);
            Method method = null;
            for (Method m : MainActivity.class.getMethods()) {
                if (m.getName().equals(words[0])) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println("  no such call");
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] given = words.length < 2 ? new String[0] : words[1].split("\\s+", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? (Object) Integer.valueOf(given[i])
                        : types[i] == boolean.class ? (Object) Boolean.valueOf(given[i]) : given[i];
            }
            called = System.currentTimeMillis();
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            settleAndReport();
        }
    }

    /** Runs the main looper until neither it nor background work has sent anything for a second. */
    private void settleAndReport() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 10 && i < 150; i++) {
            int before = GameNativeSide.calls.size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            quiet = GameNativeSide.calls.size() == before ? quiet + 1 : 0;
        }
        while (received < GameNativeSide.calls.size()) {
            System.out.println("  native " + GameNativeSide.calls.get(received++));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem log = logs.get(logged);
            if (log.tag.equals("FirebaseAnalytics") || log.tag.equals("Crashlytics")) {
                System.out.println("  log " + log.tag + ": " + log.msg);
            }
        }
        List<String> set = new ArrayList<>();
        List<String> now = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            int id = shadowOf(alarm.operation).getRequestCode();
            set.add(id + "@" + alarm.triggerAtTime);
            now.add("notification " + id + " in " + Math.round((alarm.triggerAtTime - called) / 1000.0) + " s");
        }
        if (!set.equals(alarms)) {
            report("alarms set", now);
        }
        alarms = set;
        now = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View content = ((ViewGroup) window).getChildAt(0);
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                continue; // the activity's own window
            } else if (content instanceof e) {
                now.add("banner ad");
            } else {
                for (int i = 0; i < 7; i++) { // the seven ad_screen images, then the ad and close button
                    if (((ViewGroup) content).getChildAt(i).getVisibility() == View.VISIBLE) {
                        now.add("ad screen (ad_screen_" + i + ", rectangle ad, close button)");
                    }
                }
            }
        }
        if (!now.equals(popups)) {
            report("popups showing", now);
        }
        popups = now;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (shared == null) {
                System.out.println("  started " + started.getAction() + " " + started.getDataString());
            } else {
                System.out.println("  chooser " + shared.getAction() + " " + (shared.getType() != null
                        ? shared.getType() : shared.getDataString())
                        + "\n    subject: " + shared.getStringExtra(Intent.EXTRA_SUBJECT)
                        + "\n    text: " + shared.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\n          ")
                        + (shared.hasExtra(Intent.EXTRA_STREAM)
                        ? "\n    stream: " + shared.getParcelableExtra(Intent.EXTRA_STREAM) : ""));
            }
        }
    }

    private static void report(String what, List<String> now) {
        System.out.println("  " + what + ": " + (now.isEmpty() ? "none" : String.join(", ", now)));
    }
}
