/*
 * Pairs a decoded bitmap with its Palette and derives display colors from the palette's vibrant
 * swatch, falling back to the first swatch. isUsable tells callers whether the bitmap can still be
 * drawn.
 */
package image.glide2;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import java.util.List;

import util.DebugConfig;

public class ColorPalette {

    /**
     * Shared instance with no bitmap or palette. getDarkColor gives -1, getLightColor gives its
     * fallback constant, and isUsable gives false.
     */
    private final static ColorPalette EMPTY = new ColorPalette(null, null);
    private final Palette palette;
    private final Bitmap bitmap;

    public ColorPalette(Bitmap bitmap, Palette palette) {
        super();
        this.bitmap = bitmap;
        this.palette = palette;
    }

    /**
     * Scales each channel and truncates. Alpha is dropped, so the result is opaque; for example,
     * 255 at 0.80 gives 204.
     */
    private static int darken(int color, float factor) {
        return Color.rgb((int) (Color.red(color) * factor), (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    public static ColorPalette empty() {
        return EMPTY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Palette getPalette() {
        return palette;
    }

    public int getDarkColor() {
        if (palette != null) {
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.VIBRANT);
            if (swatch == null) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches.isEmpty()) {
                    return -1;
                } else {
                    swatch = swatches.get(0);
                }
            }
            // Uniform scaling keeps the hue and almost all of the saturation, so once value is
            // forced to 1 the result is the swatch hue at full brightness. For example,
            // rgb(100,150,200) becomes (80,120,160) and then about (128,191,255).
            int color = darken(swatch.getRgb(), 0.80f);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = 1.0f;
            return Color.HSVToColor(hsv);
        }
        // -1 is also the int for opaque white, which a gray swatch produces above, so callers
        // cannot tell the two apart.
        return -1;
    }

    public int getLightColor() {
        try {
            if (palette != null) {
                Palette.Swatch swatch = palette.getVibrantSwatch();
                if (swatch == null) {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    if (!swatches.isEmpty()) {
                        swatch = swatches.get(0);
                    }
                }
                if (swatch != null) {
                    return darken(swatch.getRgb(), 0.80f);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }
        }
        return 0xFF757575;
    }

    public boolean isUsable() {
        return bitmap != null && !bitmap.isRecycled();
    }

}
