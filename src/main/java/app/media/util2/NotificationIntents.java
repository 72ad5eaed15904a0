/*
 * Builds the intents for playback notifications and for launcher entry. It creates explicit
 * service intents aimed at MusicPlayService and a launcher intent for a given activity. It also
 * wraps an intent in a pending intent that starts the service in foreground mode when AppSettings
 * reports support.
 */
package app.media.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prisario.mediaplayer.service.MusicPlayService;

import util.AppSettings;

public abstract class NotificationIntents {
    public static Intent createServiceIntent(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        // setFlags replaces any earlier flags, so FLAG_INCLUDE_STOPPED_PACKAGES is the only flag
        // left set.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public static Intent createLauncherIntent(Context context, Class cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("hideEnterAd", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, cls);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    public static PendingIntent createServicePendingIntent(Context context,
                                                           int requestCode, Intent intent, int flags) {
        // A service started through getForegroundService must call startForeground soon after it
        // starts, or the system stops it.
        if (AppSettings.isForegroundServiceSupported()) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
