/*
 * Adds two shared helpers for notification creators: a background color taken from the artwork
 * palette, and a placeholder bitmap loaded from resources and held in a soft reference. Subclasses
 * call getBackgroundColor when they colorize and loadBitmap when no artwork is usable.
 */
package app.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import image.glide2.ColorPalette;

import util.ColorUtil;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

public abstract class BitmapNotificationCreator extends NotificationCreator {
    /**
     * A single slot: while a cached bitmap is still alive and not recycled, loadBitmap returns it
     * whatever resId is passed.
     */
    private SoftReference<Bitmap> cachedBitmap;

    public BitmapNotificationCreator(Context context, boolean darkTheme) {
        super(context, darkTheme);
    }

    // Uses the most populous non-light swatch, with its brightness capped at 0.5.
    private int pickAccentColor(ColorPalette colorPalette, int defaultColor) {
        // Without a palette, or when every swatch is light, the caller's default is returned.
        Palette palette = colorPalette.getPalette();
        if (palette == null) {
            return defaultColor;
        }
        List swatches = palette.getSwatches();
        if (!swatches.isEmpty()) {
            Palette.Swatch colorateSwatch = null;
            Iterator iterator = swatches.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Palette.Swatch swatch = (Palette.Swatch) iterator.next();
                // The strict comparison keeps the earlier swatch when two populations are equal.
                if (!ColorUtil.isLightColor(swatch.getRgb()) && (colorateSwatch == null || swatch.getPopulation() > colorateSwatch.getPopulation())) {
                    colorateSwatch = swatch;
                }
            }
            if (colorateSwatch != null) {
                int color = colorateSwatch.getRgb();
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Only brightness is lowered, for example HSV (200, 0.6, 0.9) becomes (200, 0.6,
                // 0.5); darker colors pass through unchanged.
                if (hsv[2] > 0.5f) {
                    hsv[2] = 0.5f;
                }
                return Color.HSVToColor(hsv);
            }
        }
        return defaultColor;
    }

    @Override
    protected int getBackgroundColor(ColorPalette colorPalette) {
        // The theme color from the base class is the fallback when the palette gives no usable
        // swatch.
        return pickAccentColor(colorPalette, super.getBackgroundColor(colorPalette));
    }

    public Bitmap loadBitmap(int resId) {
        SoftReference<Bitmap> softReference = this.cachedBitmap;
        if (softReference != null) {
            Bitmap cached = softReference.get();
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        Drawable drawable = this.context.getResources().getDrawable(resId);
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is reused; any other drawable type is decoded from the
        // resource again.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);
        }
        this.cachedBitmap = new SoftReference<Bitmap>(bitmap);
        return bitmap;
    }
}
