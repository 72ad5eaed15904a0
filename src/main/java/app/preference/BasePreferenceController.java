/*
 * Base for settings-section controllers: holds the owning activity and offers empty theme, start,
 * resume, event and destroy hooks that subclasses override as needed.
 */
package app.preference;

import app.theme.ThemeStyle;

import com.prisario.music.activity.base.BaseActivity;

public abstract class BasePreferenceController {

    protected final BaseActivity activity;

    public BasePreferenceController(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void onThemeChanged(ThemeStyle themeStyle) {
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onEvent(Object e) {

    }

    public void onDestroy() {

    }
}
