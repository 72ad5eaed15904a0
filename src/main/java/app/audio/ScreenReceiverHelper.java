/*
 * Watches for the screen turning on. While the current display is type 3, it refreshes the player
 * notification in compat mode and opens LockScreenActivity when lock screen is enabled. start
 * registers the receiver afresh on the Application and registers a LockScreenCallback on
 * MainThreadBus the first time. The receiver is created only when the lock-screen preference is
 * on, and at most one is held at a time.
 */
package app.audio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.LockScreenActivity;

import util.AppHolder;
import util.AppSettings;
import app.lockscreen.LockScreenCallback;
import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import mainthread.MainThreadBus;

public class ScreenReceiverHelper {
    private static ScreenReceiverHelper instance;
    private ScreenOnReceiver screenReceiver;
    /**
     * Set by setLockScreenEnabled and checked on each screen-on before the activity is opened.
     */
    private boolean lockScreenEnabled = false;
    private LockScreenCallback lockScreenCallback;

    public static ScreenReceiverHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenReceiverHelper.class) {
                if (instance == null) {
                    instance = new ScreenReceiverHelper();
                }
            }
        }
        return instance;
    }

    public void start() {
        Application application = AppHolder.getInstance().getApplication();
        if (application != null) {
            // Unregistering first lets start run repeatedly without duplicates and re-reads the
            // lock-screen preference on each call.
            unregisterScreenReceiver(application);
            registerScreenReceiver(application);
        }
        // The callback is created and registered on the bus only on the first start; later calls
        // keep it.
        if (lockScreenCallback == null) {
            lockScreenCallback = new LockScreenCallback();
            MainThreadBus.getInstance().register(lockScreenCallback);
        }
    }

    private final class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Application application = AppHolder.getInstance().getApplication();
            if (application == null) {
                return;
            }
            // Every screen-on is ignored unless the display type is 3.
            if (PlayerManager.getInstance().getDisplay().getType() != 3) {
                return;
            }
            if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                // The notification update is sent only in compat mode while the service runs,
                // independent of lockScreenEnabled.
                if (AppSettings.isCompatMode() && MusicPlayService.isRunning()) {
                    MusicPlayService.sendAction(application, "ACTION_UPDATE_NOTIFICATION");
                }
                if (!lockScreenEnabled) {
                    return;
                }
                LockScreenActivity.open(context);
            }
        }
    }

    public void registerScreenReceiver(Context context) {
        // No receiver is created when the lock-screen preference is off or one is already
        // registered.
        if (MusicPreferences.getInstance().isLockScreen() && screenReceiver == null) {
            screenReceiver = new ScreenOnReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(screenReceiver, intentFilter);
            }
        }
    }

    public void setLockScreenEnabled(boolean lockScreenEnabled) {
        this.lockScreenEnabled = lockScreenEnabled;
    }

    public void unregisterScreenReceiver(Context context) {
        if (this.screenReceiver != null) {
            // Unregistering must use the context the receiver was registered with; start passes
            // the same Application to both calls.
            context.unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }
    }
}
