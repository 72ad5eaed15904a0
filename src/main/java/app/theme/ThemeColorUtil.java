/*
 * Static pairs of ARGB colours. Each method returns a black-based value for true and a white-based
 * value for false, and most pairs differ only in alpha; the false branch of getTransparentOrWhite
 * is fully opaque white.
 */
package app.theme;

public abstract class ThemeColorUtil {
    public static int getSelectedTint(boolean light) {
        return light ? 0x0D000000 : 0x0DFFFFFF;
    }

    public static int getNormalTint(boolean light) {
        return light ? 0x1A000000 : 0x26FFFFFF;
    }

    public static int getStrongTint(boolean light) {
        return light ? 0x4D000000 : 0x60FFFFFF;
    }

    public static int getWeakTint(boolean light) {
        return light ? 0x66000000 : 0x80FFFFFF;
    }

    public static int getTransparentOrWhite(boolean light) {
        return light ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getSubtleTint(boolean light) {
        return light ? 0x66000000 : 0x4DFFFFFF;
    }

    public static int getBoldTint(boolean light) {
        return light ? 0x8A000000 : 0xB3FFFFFF;
    }
}
