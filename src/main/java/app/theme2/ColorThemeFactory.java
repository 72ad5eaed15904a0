/*
 * Builds, stores and publishes the app's color theme as a lazily created singleton. getStyle loads
 * the theme on first use, either from a saved JSON string or from individual preference keys.
 * Saved start colors that match a preset are remapped to the accent preset at the same index, and
 * night mode switches the theme to type 99. setStyle caches the theme, persists its colors as
 * individual keys, deletes the JSON entry and notifies the listeners held by AudioController. The
 * "use_accent_color" flag decides whether the saved theme_color overrides the preset status bar
 * color in every theme built here.
 */
package app.theme2;

import android.util.Log;

import com.prisario.music.activity.base.ConfigurationListener;

import app.audio.AudioController;
import app.media.util2.VideoPlayerPrefs;
import app.theme.TagInterpreter;
import app.theme.ThemeProvider;
import app.theme.ThemeStyle;

import db.BasePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DebugConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorThemeFactory implements ThemeProvider {
    private static ColorThemeFactory instance;
    private final Object themeLock = new Object();
    public static final int[] PRESET_COLORS = new int[]{
            -13055676,
            -13528577,
            -408005,
            -12863773,
            -1345350,
            -9696,
            -1469953,
            -1349839,
            -29952,
            -13117697,
            -7579649,
            -977344,
            -12918359,
            -4908404,
            -30841
    };

    /**
     * Each row is {start, end, status bar, angle}. Row i pairs with row i of ACCENT_GRADIENTS, and
     * both tables have 16 rows. Row 0 also supplies the defaults when no preference is saved.
     */
    public static final int[][] PRESET_GRADIENTS = new int[][]{
            {-1, -1, -15937905, 135},
            {-15066598, -15066598, -15937905, 135},
            {-12808977, -12808977, -15937905, 135},
            {-16013988, -16013988, -15937905, 135},
            {-8033293, -8033293, -15937905, 135},
            {-4765261, -4765261, -15937905, 135},
            {-1869975, -1869975, -15937905, 135},
            {-2004342, -2004342, -15937905, 135},
            {-879273, -879273, -15937905, 135},
            {-3125761, -3125761, -15937905, 135},
            {-13672238, -13672238, -15937905, 135},
            {-3657166, -3657166, -15937905, 135},
            {-16747430, -16013988, -15937905, 315},
            {-1737159, -3199842, -15937905, 135},
            {-9598761, -10571826, -15937905, 315},
            {-6009106, -10544995, -15937905, 135}
    };

    /**
     * Each row is read as {start color, end color, status bar color, gradient angle}, both by
     * getThemes and by the remapping in loadDefaultTheme.
     */
    public static final int[][] ACCENT_GRADIENTS = new int[][]{
            {-394502, -394502, -13528577, 135},
            {-15066598, -15066598, -15016807, 135},
            {-13996047, -13996047, -16618, 135},
            {-16475648, -16475648, -16618, 135},
            {-9416711, -9416711, -12137217, 135},
            {-4254813, -4254813, -15937905, 135},
            {-37321, -37321, -12268, 135},
            {-1686416, -1686416, -12268, 135},
            {-27369, -27369, -8960, 135},
            {-3125761, -3125761, -14006, 135},
            {-13288507, -13288507, -14369537, 135},
            {-3589317, -3589317, -23007, 135},
            {-16747430, -16013988, -15732060, 315},
            {-34528, -3199842, -17375, 135},
            {-16761219, -16736786, -15602761, 315},
            {-6009106, -10544995, -2399234, 135}
    };

    public static ColorThemeFactory getInstance() {
        if (instance == null)
            synchronized (ColorThemeFactory.class) {
                if (instance == null) {
                    instance = new ColorThemeFactory();
                }
            }
        return instance;
    }

    /**
     * This object is returned as the TagInterpreter.
     */
    private final ThemeApplier themeProvider;
    /**
     * Volatile so that the unsynchronized first check in getStyle sees a theme that was fully set
     * inside themeLock.
     */
    private volatile ThemeStyle currentTheme;
    /**
     * Holds the last style passed to setStyle that is not flat, or the theme loaded at startup.
     */
    private ThemeStyle lastCustomTheme;
    private final BasePreferences preferences;

    private ColorThemeFactory() {
        themeProvider = new ThemeApplier();
        preferences = new BasePreferences("preference_theme");
    }

    /**
     * A saved JSON theme takes priority. Otherwise each color is read from its own key, with row 0
     * of PRESET_GRADIENTS as the default.
     */
    private ThemeStyle loadDefaultTheme() {
        ThemeStyle loadTheme = loadFromPreferences();
        if (loadTheme != null) {
            return loadTheme;
        }
        int leftTopColor = preferences.getInt("theme_left_top_Color", PRESET_GRADIENTS[0][0]);
        int rightBottomColor = preferences.getInt("theme_right_bottom_Color",
                PRESET_GRADIENTS[0][1]);
        int themeColor = preferences.getInt("theme_color", PRESET_GRADIENTS[0][2]);
        int customColor = preferences.getInt("theme_preset_color", PRESET_GRADIENTS[0][2]);
        int angel = preferences.getInt("theme_angel", PRESET_GRADIENTS[0][3]);

        ColorTheme theme = new ColorTheme();
        // Only the start color is compared. A match also overrides the stored end color, and the
        // status bar color unless use_accent_color is set. Example: start -15066598 matches row 1,
        // giving end -15066598 and status bar -15016807. The loop does not stop at a match, so a
        // replaced value is compared against later rows too.
        for (int i = 0; i < PRESET_GRADIENTS.length; i++) {
            if (leftTopColor == PRESET_GRADIENTS[i][0]) { // 是系统预置的,则算出预置颜色
                leftTopColor = ACCENT_GRADIENTS[i][0];
                rightBottomColor = ACCENT_GRADIENTS[i][1];
                if (!preferences.getBoolean("use_accent_color", false)) {
                    themeColor = ACCENT_GRADIENTS[i][2];
                }
            }
        }
        if (leftTopColor == -1 && rightBottomColor == -1) {
            leftTopColor = 0xFFF9FAFA;
            rightBottomColor = 0xFFF9FAFA;
        }
        theme.setStartColor(leftTopColor);
        theme.setEndColor(rightBottomColor);
        theme.setStatusBarColor(themeColor);
        theme.setCustomColor(customColor);
        theme.setGradientAngle(angel);
        return theme;
    }

    /**
     * Returns null when the key is absent, and also when the JSON is malformed or lacks one of the
     * three ints. The gradient angle is not restored from this form.
     */
    private ThemeStyle loadFromPreferences() {
        String jsonString = preferences.getString("preference_color_theme", null);
        if (DebugConfig.DEBUG) {
            Log.i("ColorThemeFactory", "loadFromSharedPreference:" + jsonString);
        }
        try {
            if (jsonString != null) {
                JSONObject object = new JSONObject(jsonString);
                ColorTheme theme = new ColorTheme();
                theme.setStartColor(object.getInt("leftTopColor"));
                theme.setEndColor(object.getInt("rightBottomColor"));
                theme.setStatusBarColor(object.getInt("themeColor"));
                theme.setCustomColor(theme.getLinkColor());
                return theme;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removing the JSON entry makes later loads go through the individual keys that are written
     * here. theme_preset_color is taken from getPaddingTop.
     */
    private void saveToPreferences(ColorTheme descriptor) {
        Map values = new HashMap<>();
        values.put("theme_color", descriptor.getLinkColor());
        values.put("theme_preset_color", descriptor.getPaddingTop());
        values.put("theme_left_top_Color", descriptor.getStartColor());
        values.put("theme_right_bottom_Color", descriptor.getEndColor());
        values.put("theme_angel", descriptor.getGradientAngle());
        preferences.putAll(values);
        if (preferences.contains("preference_color_theme")) preferences.remove("preference_color_theme");
    }

    @Override
    public TagInterpreter getTagInterpreter() {
        return themeProvider;
    }

    /**
     * The style must be a ColorTheme, or the cast throws. Each listener is notified only after the
     * colors have been saved.
     */
    @Override
    public void setStyle(ThemeStyle style) {
        currentTheme = style;
        if (!style.isFlat()) {
            lastCustomTheme = style;
        }
        saveToPreferences((ColorTheme) style);
        for (ConfigurationListener listener : (List<ConfigurationListener>) AudioController.getInstance().getListeners()) {
            if (listener != null) {
                listener.onThemeChanged(style);
            }
        }
    }

    @Override
    public ThemeStyle getStyle() {
        // Double-checked locking ensures the default theme is loaded once. lastCustomTheme is set
        // before the night-mode conversion, so getLastTheme returns the loaded daytime theme.
        if (currentTheme == null) {
            synchronized (themeLock) {
                if (currentTheme == null) {
                    ThemeStyle theme = loadDefaultTheme();
                    lastCustomTheme = theme;
                    if (VideoPlayerPrefs.getInstance().isPlayingNightMode()) {
                        theme = ((ColorTheme) theme).copyForType(99);
                    }
                    currentTheme = theme;
                }
            }
        }
        return currentTheme;
    }


    /**
     * Always starts from accent row 0. The status bar color comes from the saved theme_color only
     * when use_accent_color is set.
     */
    public ColorTheme getAccentTheme() {
        ColorTheme theme = new ColorTheme();
        theme.setStartColor(ACCENT_GRADIENTS[0][0]);
        theme.setEndColor(ACCENT_GRADIENTS[0][1]);
        theme.setStatusBarColor(ACCENT_GRADIENTS[0][2]);
        theme.setGradientAngle(ACCENT_GRADIENTS[0][3]);
        if (preferences.getBoolean("use_accent_color", false)) {
            theme.setStatusBarColor(preferences.getInt("theme_color", ACCENT_GRADIENTS[0][2]));
        }
        return theme;
    }

    public ThemeStyle getLastTheme() {
        return lastCustomTheme;
    }

    /**
     * The custom color is copied before the accent override, so it keeps the row's own value while
     * the status bar color changes.
     */
    public List getThemes() {
        List themes = new ArrayList<>(ACCENT_GRADIENTS.length);
        for (int i = 0; i < ACCENT_GRADIENTS.length; i++) {
            ColorTheme theme = new ColorTheme();
            theme.setStartColor(ACCENT_GRADIENTS[i][0]);
            theme.setEndColor(ACCENT_GRADIENTS[i][1]);
            theme.setStatusBarColor(ACCENT_GRADIENTS[i][2]);
            theme.setGradientAngle(ACCENT_GRADIENTS[i][3]);
            theme.setCustomColor(theme.getLinkColor());
            themes.add(theme);
        }
        if (preferences.getBoolean("use_accent_color", false)) {
            int color = preferences.getInt("theme_color", ACCENT_GRADIENTS[0][2]);
            for (Object theme : themes) {
                ((ThemeStyle) theme).setStatusBarColor(color);
            }
        }
        return themes;
    }


    /**
     * Type 99 is the value DarkTheme reports, and 1 is used for the normal theme.
     */
    public void setDarkMode(boolean enabled) {
        ThemeStyle theme = getStyle();
        setStyle(((ColorTheme) theme).copyForType(enabled ? 99 : 1));
    }

    /**
     * Picking the theme's own getPaddingTop color clears the flag. Any other color sets it. The
     * current theme object is changed in place and then passed to setStyle.
     */
    public void setAccentColor(int color) {
        ColorTheme theme = (ColorTheme) getStyle();
        int primaryColor = theme.getPaddingTop();
        boolean useAccent = (color != primaryColor);
        preferences.putBoolean("use_accent_color", useAccent);
        theme.setStatusBarColor(color);
        setStyle(theme);
    }
}
