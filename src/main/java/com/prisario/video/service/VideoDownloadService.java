/*
 * Shows download progress notifications and keeps one of them attached to this service as its
 * foreground notification. The static helpers wrap each request in an intent for onStartCommand,
 * which keeps the shown map and foregroundId in step. The first update with no foreground
 * notification makes that notification the foreground one, and later updates are posted as plain
 * notifications. Removing the foreground one hands the role to the earliest remaining entry, and
 * the service stops itself once nothing is shown. The running flag, set in onCreate and cleared in
 * onDestroy, decides how send delivers the next intent.
 */
package com.prisario.video.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.prisario.video.service.notification.DownloadNotifyData;

import java.util.LinkedHashMap;
import java.util.Map;

import media.player.hd.video.player.R;

import util.DebugConfig;

/**
 * Foreground service that shows one notification per running download (ids 1000 to 1002) while
 * downloads run. DownloadManager drives it with three actions: update a notification, remove one,
 * and complete (the queue is empty, so the service ends).
 */
public class VideoDownloadService extends Service {

    /**
     * onStartCommand matches these action strings with equals, so callers of sendAction and
     * sendNotifyAction must pass exactly these values.
     */
    private static final String ACTION_UPDATE = "ACTION_UPDATE_FOREGROUND_NOTIFICATION";
    private static final String ACTION_REMOVE = "ACTION_REMOVE_NOTIFICATION";
    private static final String ACTION_COMPLETE = "ACTION_COMPlETE_NOTIFICATION";
    private static final String EXTRA_DATA = "notify_data";
    private static final String CHANNEL_ID = "video_download";

    /**
     * Static and volatile because send reads it from callers that hold no instance, while the
     * service's own lifecycle methods write it.
     */
    private static volatile boolean running;

    /**
     * Notifications on screen by id, in the order they were first shown.
     */
    private final Map<Integer, Notification> shown = new LinkedHashMap<>();
    /**
     * Id given to startForeground, or 0 while no notification is in the foreground; an update
     * checks it to decide between startForeground and a plain notify.
     */
    private int foregroundId;
    private NotificationManager notificationManager;

    public static boolean isRunning() {
        return running;
    }

    public static void sendAction(Context context, String action) {
        send(context, new Intent(context, VideoDownloadService.class).setAction(action));
    }

    public static void sendNotifyAction(Context context, String action, DownloadNotifyData data) {
        Intent intent = new Intent(context, VideoDownloadService.class).setAction(action);
        intent.putExtra(EXTRA_DATA, data);
        send(context, intent);
    }

    /**
     * Only an update starts the service; a removal or completion while it is not running has
     * nothing left to clear.
     */
    private static void send(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        try {
            if (running) {
                context.startService(intent);
            } else if (ACTION_UPDATE.equals(intent.getAction())) {
                // A service started this way must call startForeground soon; an update carrying
                // data reaches showForeground because foregroundId is still 0.
                ContextCompat.startForegroundService(context, intent);
            }
        } catch (RuntimeException e) {
            // The system refuses service starts while the app is in the background; the
            // download goes on without a notification.
            DebugConfig.logException("VideoDownloadService", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so the action and data fall back to null and the request reaches
        // the last branch.
        String action = intent != null ? intent.getAction() : null;
        DownloadNotifyData data = intent != null ? (DownloadNotifyData) intent.getParcelableExtra(EXTRA_DATA) : null;
        if (ACTION_UPDATE.equals(action) && data != null) {
            Notification notification = createNotification(data);
            shown.put(data.getId(), notification);
            // Example: an update for A makes A the foreground notification, and an update for B
            // only posts B. Removing A then promotes B, and the service keeps running.
            if (foregroundId == 0) {
                showForeground(data.getId(), notification);
            } else {
                notificationManager.notify(data.getId(), notification);
            }
        } else if (ACTION_REMOVE.equals(action) && data != null) {
            shown.remove(data.getId());
            if (data.getId() == foregroundId) {
                stopForegroundNotification();
                // Another running download keeps the service in the foreground.
                for (Map.Entry<Integer, Notification> entry : shown.entrySet()) {
                    showForeground(entry.getKey(), entry.getValue());
                    break;
                }
            }
            // Also clears a removed notification that was never in the foreground and so was not
            // cleared by stopForeground.
            notificationManager.cancel(data.getId());
            if (shown.isEmpty()) {
                stopSelf();
            }
        } else if (ACTION_COMPLETE.equals(action)) {
            stopForegroundNotification();
            // Cancels every id before shown is cleared, because the loop walks its keys.
            for (Integer id : shown.keySet()) {
                notificationManager.cancel(id);
            }
            shown.clear();
            stopSelf();
        } else if (foregroundId == 0) {
            // Started without anything to show: end at once.
            stopSelf();
        }
        // After the system kills the service it is not restarted; a new update has to start it
        // again.
        return START_NOT_STICKY;
    }

    private Notification createNotification(DownloadNotifyData data) {
        // Keeps progress inside 0 to 100 for setProgress: 120 becomes 100 and -5 becomes 0.
        int progress = Math.max(0, Math.min(100, data.getProgress()));
        // With setOnlyAlertOnce, repeated updates under one id do not alert again, and ongoing
        // keeps the notification from being swiped away.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(data.getTitle())
                .setContentText(data.getText())
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();
    }

    private void showForeground(int id, Notification notification) {
        // On Android Q and above the data sync foreground type is passed; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(id, notification);
        }
        foregroundId = id;
    }

    private void stopForegroundNotification() {
        if (foregroundId != 0) {
            // The argument true also removes the foreground notification from the screen.
            stopForeground(true);
            foregroundId = 0;
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with intents and never bound.
        return null;
    }
}
