/*
 * Handles the broadcast fired by an alarm from LocalNotificationScheduler. It reads the
 * notification id and message extras, builds a notification titled with the app name that opens
 * MainActivity when tapped, and posts it under that id.
 */
package jp.garvazo.pandaanddog.push_notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import jp.gblossom.pandatoinu.wonderfullife.R;
import jp.garvazo.pandaanddog.MainActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Maps a notification id to a channel id string: 1 uses the poo channel and any other id uses
     * the default one. Both channels are created in LocalNotificationScheduler.initialize.
     */
    private String getChannelId(Context context, int id) {
        int idRes = R.string.push_notification_default_id;
        switch (id) {
            case 1:
                idRes = R.string.push_notification_poo_id; // うんち
                break;
            default:
                break;
        }
        return context.getString(idRes);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // 通知ID・メッセージ取得
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with an equal intent makes every notification share one PendingIntent,
        // and FLAG_UPDATE_CURRENT keeps it current.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification;
        // From Android O a notification must name a channel; earlier versions use the builder
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(context, this.getChannelId(context, notificationId));
        } else {
            notification = new NotificationCompat.Builder(context);
        }
        notification.setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.mipmap.icon_push)
                //アイコン
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setTicker(message)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        manager.notify(notificationId, notification.build());
    }
}
