/*
 * withAlpha clamps alpha to 0..1 and replaces the alpha byte, truncating (0.5 gives 127);
 * isLightColor needs red, green and blue all at least 204 and ignores alpha.
 */
package app.media.util;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public abstract class ColorUtils {

    /**
     * 添加透明度
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0) alpha = 0;
        if (alpha > 1) alpha = 1;
        int alphaInt = (int) (alpha * 255);
        return (color & 0x00FFFFFF) | (alphaInt << 24);
    }


    /**
     * 判断是否浅色
     */
    public static boolean isLightColor(int color) {
        return Color.red(color) >= 204 &&
                Color.green(color) >= 204 &&
                Color.blue(color) >= 204;
    }
}
