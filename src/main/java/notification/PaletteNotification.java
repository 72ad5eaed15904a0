package notification;

import android.content.Context;
import android.graphics.Color;

import app.media.util.ColorUtils;

import image.glide2.ColorPalette;

import java.util.List;

import app.palette.Lyrics;

public class PaletteNotification extends MusicNotification {

    public PaletteNotification(Context context, boolean hasContent) {
        super(context, hasContent);
    }

    @Override
    protected int getBackgroundColor(ColorPalette colorPalette) {
        // Falls back to the base color when there is no palette, no swatches, or only light
        // swatches.
        int color = super.getBackgroundColor(colorPalette);
        Lyrics palette = colorPalette.getPalette();
        if (palette != null) {
            List<Lyrics.LyricsSwatch> swatches = palette.getSwatches();
            if (!swatches.isEmpty()) {
                Lyrics.LyricsSwatch focused = null;
                // Picks the most populous non-light swatch; on a tie the earlier one stays.
                for (Lyrics.LyricsSwatch swatch : swatches) {
                    if (ColorUtils.isLightColor(swatch.getColor())) {
                        continue;
                    }
                    if (focused == null || swatch.getPopulation() > focused.getPopulation()) {
                        focused = swatch;
                    }
                }
                if (focused != null) {
                    color = focused.getColor();
                    float[] values = new float[3];
                    Color.colorToHSV(color, values);
                    // Brightness is capped at half, e.g. a value of 0.8 becomes 0.5, so the result
                    // is at most mid-bright.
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
