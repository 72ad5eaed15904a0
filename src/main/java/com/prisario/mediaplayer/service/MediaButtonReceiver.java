/*
 * Turns media-button key events into PlayerManager calls, with onReceive and outside callers both
 * going through the static handleIntent. Only the first key-down of a press counts, and a
 * MusicPreferences switch turns all handling off. lastHookTime is static, so the double-press
 * window of the hook key spans receiver instances.
 */
package com.prisario.mediaplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import app.media.util2.MusicPreferences;
import app.player.PlayerManager;

/**
 * Receives the headset and media buttons (registered through AudioFocusHelper and the media
 * session). A second press of the headset hook within 500 ms skips to the next item.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Elapsed time of the last single hook press. It is set to 0 after a double press, so a third
     * quick press starts a new pair.
     */
    private static long lastHookTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    /**
     * Acts on key-down only, and only while headset control is allowed.
     */
    public static void handleIntent(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Key-up and auto-repeat events are dropped, so a held button acts once.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        if (!MusicPreferences.getInstance().isHeadsetControlAllow()) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // elapsedRealtime is unaffected by wall-clock changes, so the window cannot be
                // skewed by a time adjustment.
                long now = SystemClock.elapsedRealtime();
                // Example: presses at 1000 and 1300 ms differ by 300, so the second one skips. A
                // press at 1600 then compares against 0 and toggles.
                if (now - lastHookTime < 500) {
                    lastHookTime = 0;
                    // The first press toggled play; toggle it back before moving on.
                    PlayerManager.getInstance().togglePlayPause();
                    PlayerManager.getInstance().playNext();
                } else {
                    lastHookTime = now;
                    PlayerManager.getInstance().togglePlayPause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                PlayerManager.getInstance().togglePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // Play and pause act only when they would change the state, unlike play/pause,
                // which always toggles.
                if (!PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().togglePlayPause();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlayerManager.getInstance().pauseOrStop(false);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerManager.getInstance().playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerManager.getInstance().playPrevious();
                break;
            default:
                break;
        }
    }
}
