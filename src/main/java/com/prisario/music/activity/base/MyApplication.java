package com.prisario.music.activity.base;

import android.app.Application;

import app.audio.ScreenReceiverHelper;
import app.playback.ScreenStateWatcher;
import app.theme.ThemeManager;
import app.theme2.ColorThemeFactory;
import util.AppHolder;

/**
 * The application: hands itself to AppHolder, which the rest of the app reads its context from,
 * makes the colour themes the source of the current style before any screen opens, and lets the
 * private folder's ScreenStateWatcher hear the screen turning off and on; the lock screen follows
 * the screen and the player from the start.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.getInstance().init(this);
        ThemeManager.getInstance().setProvider(ColorThemeFactory.getInstance(), true);
        AppHolder.getInstance().addScreenStateListener(new ScreenStateWatcher());
        ScreenReceiverHelper.getInstance().start();
    }
}
