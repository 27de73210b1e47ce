/*
 * Schedules and cancels local notifications through AlarmManager, using a singleton that holds the
 * Activity it needs as context. initialize must be called first: it stores the Activity and, on
 * Android O and later, creates the default and poo channels that LocalNotificationReceiver chooses
 * from. Each alarm is a broadcast PendingIntent whose request code is the notification id, which
 * lets cancelNotification rebuild a matching one.
 */
package jp.garvazo.pandaanddog.push_notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import jp.gblossom.pandatoinu.wonderfullife.R;

public class LocalNotificationScheduler {

    private static LocalNotificationScheduler instance;
    private Activity activity;

    private LocalNotificationScheduler() {
    }

    public static LocalNotificationScheduler getInstance() {
        if (instance == null) {
            instance = new LocalNotificationScheduler();
        }
        return instance;
    }

    /**
     * Does nothing below Android O. Creating a channel whose id already exists does not add a
     * second one, so repeated initialize calls are harmless.
     */
    private void createChannel(int idResId, int nameResId, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String id = this.activity.getString(idResId);
        String name = this.activity.getString(nameResId);
        NotificationChannel channel = new NotificationChannel(
                id,
                name,
                importance);
        this.activity.getSystemService(NotificationManager.class)
                .createNotificationChannel(channel);
    }

    /**
     * The rebuilt intent has no extras, and PendingIntent matching ignores extras, so only the
     * receiver class and the notification id used as request code have to match the scheduled
     * alarm.
     */
    public void cancelNotification(int notificationId) {
        Intent intent = new Intent(this.activity.getApplicationContext(), LocalNotificationReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this.activity,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
    }

    /**
     * time is a delay in seconds from now; for example time 3600 fires about one hour later.
     */
    public void scheduleNotification(int notificationId, int time, String message) {
        Intent intent = new Intent(this.activity.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pending = PendingIntent.getBroadcast(this.activity,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar delayCalendar = Calendar.getInstance();
        delayCalendar.setTimeInMillis(System.currentTimeMillis());
        delayCalendar.add(Calendar.SECOND, time);
        long pendingTime = delayCalendar.getTimeInMillis();

        AlarmManager alarm = (AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager replaces any earlier alarm for an equal PendingIntent, so rescheduling an
        // id moves that alarm, and FLAG_UPDATE_CURRENT swaps in the new message. RTC_WAKEUP uses
        // wall-clock time and can wake the device.
        alarm.set(AlarmManager.RTC_WAKEUP, pendingTime, pending);
    }

    public void initialize(Activity activity) {
        this.activity = activity;
        this.createChannel(
                R.string.push_notification_default_id,
                R.string.push_notification_default_name,
                NotificationManager.IMPORTANCE_DEFAULT);
        this.createChannel(
                R.string.push_notification_poo_id,
                R.string.push_notification_poo_name,
                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
