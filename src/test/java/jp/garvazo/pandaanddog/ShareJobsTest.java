/*
 * Exercises MainActivity's static share, link, mail and local notification calls, and checks the
 * intents, files, alarms and notifications they produce. Each test launches a fresh activity
 * first. The static calls take no activity, yet they start their intents on that activity, and
 * getNextStartedActivity reads those intents back one at a time.
 */
package jp.garvazo.pandaanddog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import jp.gblossom.pandatoinu.wonderfullife.R;
import jp.garvazo.pandaanddog.auth.AuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private MainActivity a;

    @Before
    public void launch() throws Exception {
        // FileProvider caches its roots statically, but each test has its own data dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is reached by reflection. Clearing it makes the provider
        // rebuild its roots for this test's files dir, so the content URI opened in
        // assertSharesImage reads this test's file.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String s(int id) {
        return a.getString(id);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns and gives null once none is left,
        // so null means nothing was started since the last read.
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent shared() {
        // Shares are wrapped in a chooser, and the real send intent sits in its EXTRA_INTENT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String urls() {
        // Gives text of the form " [Android: A ][iOS: B ]" with a leading space, where A and B are
        // the two store strings.
        return " [Android: " + s(R.string.store_url_android) + " ][iOS: " + s(R.string.store_url_ios) + " ]";
    }

    @Test
    public void reviewOpensTheStorePage() {
        MainActivity.review();
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
    }

    @Test
    public void openLinkOpensTheUrl() {
        MainActivity.openLink("https://example.com/news");
        assertEquals("https://example.com/news", started().getDataString());
    }

    @Test
    public void shareAppSharesTitleAndStoreUrls() {
        MainActivity.shareApp();
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertEquals(s(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // trim drops only the leading space, so the text must end in ".[Android: A ][iOS: B ]",
        // with the dot right before the bracket.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("." + urls().trim()));
    }

    private void assertSharesImage(byte[] image, String text) throws Exception {
        Intent send = shared();
        assertEquals("image/png", send.getType());
        assertEquals(s(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("jp.garvazo.pandaanddog.fileprovider", uri.getAuthority());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(image, in.readAllBytes());
        }
        // Image shares keep the leading space, so "Stage 5 cleared!" becomes "Stage 5 cleared!
        // [Android: A ][iOS: B ]".
        assertEquals(text + urls(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageSharesTheStageImage() throws Exception {
        MainActivity.shareImage(3);
        // Stage 3 must share the asset image/share/share_3.png, with the app name between 『 and 』
        // as its text.
        assertSharesImage(a.getAssets().open("image/share/share_3.png").readAllBytes(), "『" + s(R.string.app_name) + "』");
    }

    @Test
    public void shareScreenShotSharesTheFileAfterSubject() throws Exception {
        File shot = new File(a.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {1, 2, 3});
        }
        MainActivity.shareScreenShot(shot.getPath(), "Stage 5 cleared!");
        assertSharesImage(new byte[] {1, 2, 3}, "Stage 5 cleared!");
    }

    @Test
    public void missingShareSourceIsLoggedAndStartsNothing() {
        MainActivity.shareImage(99);
        MainActivity.shareScreenShot(new File(a.getFilesDir(), "none.png").getPath(), "x");
        assertNull(started());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crashlytics");
        // There must be exactly one Crashlytics log per failure, in call order, each naming its
        // missing file.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.contains("share_99.png") && logs.get(1).msg.contains("none.png"));
    }

    @Test
    public void inquireMailsUidAndCarrierOnlyWhenAMailAppExists() throws Exception {
        // Auth is set up and its result delivered first, so the mail subject can carry the current
        // user id.
        MainActivity.initAuth();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.inquire();
        // With no activity able to handle a mailto SENDTO, inquire starts nothing.
        assertNull(started());

        ComponentName mailer = new ComponentName("mail", "mail.Compose");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(mailer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // The activity accepts SENDTO with the default category and the mailto scheme, which makes
        // it resolvable as a mail app.
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(mailer, filter);
        String n = System.lineSeparator();
        // Each SIM operator code is paired with the carrier name the body must contain. The three
        // pairs run in turn on one activity, and each consumes its own chooser.
        for (String[] c : new String[][] {{"44010", "ドコモ"}, {"44020", "ソフトバンク"}, {"44050", "au"}}) {
            shadowOf(a.getSystemService(TelephonyManager.class)).setSimOperator(c[0]);
            MainActivity.inquire();
            Intent mail = shared();
            assertEquals("mailto:" + s(R.string.inquire_mail_address), mail.getDataString());
            assertEquals(s(R.string.inquire_subject) + "/" + AuthManager.getInstance().getCurrentUserId(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            String body = mail.getStringExtra(Intent.EXTRA_TEXT);
            // Body lines are joined by the platform line separator. The body opens with the start
            // text, then "AppVersion : 1.0.5" and "OS : Android". It later holds "CarrierName : "
            // plus the name, followed by a line beginning "Launguage : ", and it ends with the end
            // text.
            assertTrue(body, body.startsWith(s(R.string.inquire_content_start) + n + "AppVersion : 1.0.5" + n + "OS : Android" + n)
                    && body.contains(n + "CarrierName : " + c[1] + n + "Launguage : ") && body.endsWith(s(R.string.inquire_content_end)));
        }
    }

    @Test
    public void localNotificationAlarmPostsOnTheTypesChannel() {
        ShadowAlarmManager am = shadowOf(a.getSystemService(AlarmManager.class));
        for (int[] tc : new int[][] {{1, R.string.push_notification_poo_id}, {2, R.string.push_notification_default_id}}) {
            // Type 1 with 60 seconds must schedule an RTC_WAKEUP alarm for now plus 60000 ms,
            // checked within 1000 ms.
            MainActivity.pushLocalNotifiction(tc[0], 60, "text " + tc[0]);
            ScheduledAlarm alarm = am.peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);
            am.fireAlarm(alarm);
            // Firing the alarm and idling lets its pending intent be handled and the notification
            // posted. That notification is then found under an id equal to the type.
            shadowOf(Looper.getMainLooper()).idle();
            Notification note = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(tc[0]);
            assertEquals(s(tc[1]), note.getChannelId());
            assertEquals(s(R.string.app_name), shadowOf(note).getContentTitle().toString());
            assertEquals("text " + tc[0], shadowOf(note).getContentText().toString());
            assertEquals(MainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void removeLocalNotificationCancelsThatTypeOnly() {
        MainActivity.pushLocalNotifiction(1, 60, "a");
        MainActivity.pushLocalNotifiction(2, 60, "b");
        MainActivity.removeLocalNotification(1);
        List<ScheduledAlarm> left = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, left.size());
        // Removing type 1 leaves only type 2's alarm, whose intent carries the type as the
        // notification_id extra.
        assertEquals(2, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("notification_id", 0));
    }
}
