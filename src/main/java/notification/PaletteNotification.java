/*
 * Replaces the background tint used by both notification views with a darkened color taken from
 * the artwork palette.
 */
package notification;

import android.content.Context;
import android.graphics.Color;

import app.media.util.ColorUtils;

import image.glide2.ColorPalette;

import java.util.List;

import androidx.palette.graphics.Palette;

public class PaletteNotification extends MusicNotification {

    public PaletteNotification(Context context, boolean hasContent) {
        super(context, hasContent);
    }

    @Override
    protected int getBackgroundColor(ColorPalette colorPalette) {
        int color = super.getBackgroundColor(colorPalette);
        Palette palette = colorPalette.getPalette();
        if (palette != null) {
            List<Palette.Swatch> swatches = palette.getSwatches();
            if (!swatches.isEmpty()) {
                Palette.Swatch focused = null;
                for (Palette.Swatch swatch : swatches) {
                    if (ColorUtils.isLightColor(swatch.getRgb())) {
                        continue;
                    }
                    if (focused == null || swatch.getPopulation() > focused.getPopulation()) {
                        focused = swatch;
                    }
                }
                if (focused != null) {
                    color = focused.getRgb();
                    float[] values = new float[3];
                    Color.colorToHSV(color, values);
                    if (values[2] > 0.5F) {
                        values[2] = 0.5F;
                    }
                    color = Color.HSVToColor(values);
                }
            }
        }
        return color;
    }
}
