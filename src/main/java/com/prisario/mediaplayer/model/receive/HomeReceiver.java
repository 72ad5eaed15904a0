package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import event.BackgroundPlayEvent;
import mainthread.MainThreadBus;

/**
 * Registered by the video screen for ACTION_CLOSE_SYSTEM_DIALOGS: when the user leaves with the
 * home or recent-apps key, asks the screen to go on in the background (BackgroundPlayEvent).
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            MainThreadBus.getInstance().post(new BackgroundPlayEvent());
        }
    }
}
