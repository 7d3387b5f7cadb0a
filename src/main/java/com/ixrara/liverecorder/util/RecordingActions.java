package com.ixrara.liverecorder.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.liverecorder.view.App;

/**
 * The recording actions handled by RecordingBroadcastReceiver, the ongoing notification that
 * sends them (settings' key_noti_show), and the hooks ScreenRecorderService runs around each
 * recording.
 */
public class RecordingActions {

    public static final String ACTION_START = "com.ixrara.liverecorder.action.START";
    public static final String ACTION_START_RECORDING = "com.ixrara.liverecorder.action.START_RECORDING";
    public static final String ACTION_STOP = "com.ixrara.liverecorder.action.STOP";

    static final String CHANNEL_ID = "recording";
    static final int NOTIFICATION_ID = 1;

    /**
     * Creates the notification channel the notification is posted on (Android O and later).
     */
    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = App.getAppContext();
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Posts the ongoing notification: while recording its action stops, otherwise it starts.
     */
    public static void showNotification(boolean recording, Context context) {
        init();
        Intent actionIntent = new Intent(context, RecordingBroadcastReceiver.class);
        actionIntent.setAction(recording ? ACTION_STOP : ACTION_START);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, actionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(recording ? R.drawable.stop_rec : R.drawable.record_btn)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(recording ? R.string.notification_recording : R.string.notification_idle))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .addAction(0, context.getString(recording ? R.string.stop : R.string.record), pendingIntent)
                .build();
        notificationManager().notify(NOTIFICATION_ID, notification);
    }

    public static void hideNotification() {
        notificationManager().cancel(NOTIFICATION_ID);
    }

    /**
     * Event 4 for the buttons; the notification, when shown, turns to stop.
     */
    public static void onRecordingStart(Service service) {
        MediaUtils.notifyRecordingStarted();
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_noti_show")) {
            showNotification(true, service);
        }
    }

    /**
     * Event 5 for the buttons; the notification, when shown, offers a new recording.
     * shouldRestart is false when the recording failed to start.
     */
    public static void onRecordingEnd(Service service, boolean shouldRestart) {
        Logger.log("RecordingActions", "onRecordingEnd>>>shouldRestart:" + shouldRestart);
        MediaUtils.notifyRecordingStopped();
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_noti_show")) {
            showNotification(false, service);
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
