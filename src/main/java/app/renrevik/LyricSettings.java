/*
 * Holds the lyric window's settings in fields. load() fills them from the shared preferences file,
 * and save() writes all eleven back in one edit. Each setter changes the field and can also write
 * that single key. Getters read only the in-memory fields, so they show stored values only after
 * load() has run.
 */
package app.renrevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import util.AppHolder;

/**
 * Settings of the status-bar lyric window, kept in the "status_bar_lyric" preferences. Ratios are
 * 0 to 1: text size, alpha, width and the horizontal and vertical position. Content 0 shows the
 * lyric line, 1 the song name. Each setter stores the value only when save is true.
 */
public class LyricSettings {
    /**
     * Defaults used before load() and kept by load() for any key that was never stored.
     */
    private boolean windowShown;
    private boolean bold;
    private boolean lyricVisible = true;
    /**
     * Starts as Gravity.CENTER.
     */
    private int gravity = Gravity.CENTER;
    private int lyricMode;
    /**
     * ARGB colour, opaque white by default.
     */
    private int color = 0xFFFFFFFF;
    private float textSize = 0.5f;
    private float alpha = 0.5f;
    private float widthRatio = 0.6f;
    private float horizontalRatio = 0.5f;
    /**
     * Starts at 0f, Java's default for a float field.
     */
    private float verticalRatio;

    /**
     * Looks the preferences up through AppHolder's Application on each call, so this object holds
     * no Context.
     */
    private static SharedPreferences preferences() {
        return AppHolder.getInstance().getApplication().getSharedPreferences("status_bar_lyric", Context.MODE_PRIVATE);
    }

    /**
     * Each read passes the current field as its fallback. A missing "text_size" key therefore
     * leaves textSize at 0.5f.
     */
    public void load() {
        SharedPreferences p = preferences();
        windowShown = p.getBoolean("window_shown", windowShown);
        bold = p.getBoolean("bold", bold);
        lyricVisible = p.getBoolean("lyric_visible", lyricVisible);
        gravity = p.getInt("gravity", gravity);
        lyricMode = p.getInt("lyric_mode", lyricMode);
        color = p.getInt("color", color);
        textSize = p.getFloat("text_size", textSize);
        alpha = p.getFloat("alpha", alpha);
        widthRatio = p.getFloat("width_ratio", widthRatio);
        horizontalRatio = p.getFloat("horizontal_ratio", horizontalRatio);
        verticalRatio = p.getFloat("vertical_ratio", verticalRatio);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * failed disk write is not reported here.
     */
    public void save() {
        preferences().edit()
                .putBoolean("window_shown", windowShown)
                .putBoolean("bold", bold)
                .putBoolean("lyric_visible", lyricVisible)
                .putInt("gravity", gravity)
                .putInt("lyric_mode", lyricMode)
                .putInt("color", color)
                .putFloat("text_size", textSize)
                .putFloat("alpha", alpha)
                .putFloat("width_ratio", widthRatio)
                .putFloat("horizontal_ratio", horizontalRatio)
                .putFloat("vertical_ratio", verticalRatio)
                .apply();
    }

    public boolean isWindowShown() {
        return windowShown;
    }

    /**
     * Reads the same field as isWindowShown.
     */
    public boolean isEnabled() {
        return windowShown;
    }

    /**
     * With save false the new value lives only in this object until save() or a saving setter
     * runs. A later load() would bring back the stored value.
     */
    public void setWindowShown(boolean windowShown, boolean save) {
        this.windowShown = windowShown;
        if (save) {
            preferences().edit().putBoolean("window_shown", windowShown).apply();
        }
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold, boolean save) {
        this.bold = bold;
        if (save) {
            preferences().edit().putBoolean("bold", bold).apply();
        }
    }

    public boolean isLyricVisible() {
        return lyricVisible;
    }

    public void setLyricVisible(boolean lyricVisible, boolean save) {
        this.lyricVisible = lyricVisible;
        if (save) {
            preferences().edit().putBoolean("lyric_visible", lyricVisible).apply();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity, boolean save) {
        this.gravity = gravity;
        if (save) {
            preferences().edit().putInt("gravity", gravity).apply();
        }
    }

    public int getLyricMode() {
        return lyricMode;
    }

    /**
     * Returns the same field as getLyricMode.
     */
    public int getContent() {
        return lyricMode;
    }

    /**
     * The value is stored as given; nothing limits it to 0 or 1.
     */
    public void setLyricMode(int lyricMode, boolean save) {
        this.lyricMode = lyricMode;
        if (save) {
            preferences().edit().putInt("lyric_mode", lyricMode).apply();
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color, boolean save) {
        this.color = color;
        if (save) {
            preferences().edit().putInt("color", color).apply();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The ratio setters store any float without clamping it to 0 to 1.
     */
    public void setTextSize(float textSize, boolean save) {
        this.textSize = textSize;
        if (save) {
            preferences().edit().putFloat("text_size", textSize).apply();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha, boolean save) {
        this.alpha = alpha;
        if (save) {
            preferences().edit().putFloat("alpha", alpha).apply();
        }
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(float widthRatio, boolean save) {
        this.widthRatio = widthRatio;
        if (save) {
            preferences().edit().putFloat("width_ratio", widthRatio).apply();
        }
    }

    public float getHorizontalRatio() {
        return horizontalRatio;
    }

    public void setHorizontalRatio(float horizontalRatio, boolean save) {
        this.horizontalRatio = horizontalRatio;
        if (save) {
            preferences().edit().putFloat("horizontal_ratio", horizontalRatio).apply();
        }
    }

    public float getVerticalRatio() {
        return verticalRatio;
    }

    public void setVerticalRatio(float verticalRatio, boolean save) {
        this.verticalRatio = verticalRatio;
        if (save) {
            preferences().edit().putFloat("vertical_ratio", verticalRatio).apply();
        }
    }
}
