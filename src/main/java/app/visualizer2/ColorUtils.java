/*
 * Builds colour palettes and recolours alpha on packed ARGB ints.
 */
package app.visualizer2;

public abstract class ColorUtils {

    /**
     * offset ends up as the largest of red, green and blue. Index 1 varies green, index 2 varies
     * blue, and every other index varies red. Example: length 5, step 10, offset 200 gives values
     * 180, 190, 200, 210, 220; the & 0xff wraps values outside 0..255.
     */
    public static int[] generatePalette(int color, int length, int step) {
        int[] colors = new int[length];
        int a = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        int offset = 0;

        if (g > b)
            offset = Math.max(r, g);
        else
            offset = Math.max(r, b);
        for (int i = 0; i < length; i++) {
            int d = i - length / 2;
            int value = (d * step + offset) & 0xff;
            if (i == 1)
                colors[i] = argb(a, r, value, b);
            else if (i == 2)
                colors[i] = argb(a, r, g, value);
            else
                colors[i] = argb(a, value, g, b);
        }
        return colors;
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // 设置透明度
    public static int withAlpha(int colorSrc, int alpha) {
        int a = alpha;
        int r = (colorSrc >> 16) & 0xff;
        int g = (colorSrc >> 8) & 0xff;
        int b = colorSrc & 0xff;

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

}
