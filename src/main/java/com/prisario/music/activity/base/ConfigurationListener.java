package com.prisario.music.activity.base;

import app.theme.ThemeStyle;

/**
 * Listener kept by AudioController: told when the theme changes and handed the custom events
 * that AudioController dispatches.
 */
public interface ConfigurationListener {

    void onThemeChanged(ThemeStyle themeStyle);

    void onCustomEvent(Object event);
}
