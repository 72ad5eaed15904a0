/*
 * Pauses or starts PlayerManager when audio output devices change, and each reaction is gated by
 * its own MusicPreferences switch. register and unregister are paired through the registered flag,
 * so a repeated call of either does nothing extra. onReceive routes the three actions added in
 * register to separate branches. Bluetooth audio dropping arrives as ACTION_AUDIO_BECOMING_NOISY,
 * so that branch asks AudioManager whether bluetooth is the active route to choose which
 * preference applies.
 */
package com.prisario.mediaplayer.player.module;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import util.AppHolder;

/**
 * Follows wired headsets and bluetooth audio while playback is set up: unplugging pauses
 * ("preference_headset_out_stop", "preference_bluetooth_auto_stop"), plugging in starts playback
 * ("preference_headset_in_play", "preference_bluetooth_auto_start").
 */
public class HeadsetPlugController extends BroadcastReceiver {
    /**
     * The one shared receiver, and register and unregister act on it.
     */
    private static HeadsetPlugController instance;
    /**
     * Prevents registering the same receiver twice or unregistering it when it is not registered.
     */
    private boolean registered;

    public static HeadsetPlugController getInstance() {
        if (instance == null) {
            synchronized (HeadsetPlugController.class) {
                if (instance == null) {
                    instance = new HeadsetPlugController();
                }
            }
        }
        return instance;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            // Registered on the application context, so the registration does not depend on any
            // one screen.
            Context context = AppHolder.getInstance().getApplication();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            // Cleared before the call, so a failing unregisterReceiver still leaves the controller
            // able to register again.
            registered = false;
            try {
                AppHolder.getInstance().getApplication().unregisterReceiver(this);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerManager manager = PlayerManager.getInstance();
        MusicPreferences preferences = MusicPreferences.getInstance();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The sticky broadcast delivered on registration reports the current state; it is not
            // a plug event.
            if (isInitialStickyBroadcast()) {
                return;
            }
            // State 1 means plugged in. A missing extra reads as 0 and is treated as unplugged.
            if (intent.getIntExtra("state", 0) == 1) {
                // Checked against isPlaying so play is never sent while already playing.
                if (preferences.isHeadsetInPlay() && !manager.isPlaying()) {
                    manager.play();
                }
            } else if (preferences.isHeadsetOutStop() && manager.isPlaying()) {
                // The same pauseOrStop(false) call as the noisy branch, so both unplug paths end
                // alike.
                manager.pauseOrStop(false);
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Sent when bluetooth audio drops as well as when a wired headset is pulled.
            boolean stop = isBluetoothAudio(context) ? preferences.isBluetoothAutoStop() : preferences.isHeadsetOutStop();
            if (stop && manager.isPlaying()) {
                manager.pauseOrStop(false);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // Any ACL connection starts playback when bluetooth auto-start is on, whether or not
            // the device carries audio.
            if (preferences.isBluetoothAutoStart() && !manager.isPlaying()) {
                manager.play();
            }
        }
    }

    private static boolean isBluetoothAudio(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager, the route is treated as wired and the headset preference
        // decides.
        return audioManager != null && (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn());
    }
}
