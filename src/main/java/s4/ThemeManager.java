package s4;

import android.graphics.drawable.Drawable;

import app.theme.ThemeStyle;

/**
 * The colours of the file-operation dialogs (access and progress), taken from the app's current
 * theme.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    private static ThemeStyle style() {
        return app.theme.ThemeManager.getInstance().getCurrentStyle();
    }

    public Drawable getBackgroundDrawable() {
        return style().getBackgroundDrawable();
    }

    public int getTitleColor() {
        return style().getTitleColor();
    }

    public int getTextColor() {
        return style().getTextColorPrimary();
    }

    public int getButtonColor() {
        return style().getLinkColor();
    }

    /**
     * Null keeps the progress bar's own drawable.
     */
    public Drawable getProgressDrawable() {
        return null;
    }
}
