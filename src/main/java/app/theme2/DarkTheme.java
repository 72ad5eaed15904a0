/*
 * Defines the night-mode variant of ColorTheme, reporting type 99, which ColorThemeFactory
 * requests through copyForType when dark mode is on. It fixes its feature flags to constants and
 * paints backgrounds, the window and the pressed state in one dark gray. Drawables are created on
 * each call, and the selector is loaded from a resource.
 */
package app.theme2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import media.player.hd.video.player.R;

import res.DrawableLoader;
import util.AppHolder;
import util.DensityUtil;

public class DarkTheme extends ColorTheme {

    @Override
    public int getElevationDp() {
        return 0xFF2A2A2A;
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public boolean isHighlighted() {
        return true;
    }

    @Override
    public boolean isFlat() {
        // Being flat keeps this theme from replacing lastCustomTheme in
        // ColorThemeFactory.setStyle.
        return true;
    }

    @Override
    public boolean isShadowEnabled() {
        return true;
    }

    @Override
    public boolean isSystemBarVisible() {
        return false;
    }

    @Override
    public boolean isAccentEnabled() {
        return false;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean shouldApplyTheme(Context context) {
        return true;
    }

    @Override
    public Drawable getSelectorDrawable() {
        return DrawableLoader.getDrawable(AppHolder.getInstance().getContext(), R.drawable.popup_menu_night_bg);
    }

    /**
     * A new rounded rectangle is built on each call, with the 12 dp radius converted to pixels for
     * the app context.
     */
    @Override
    public Drawable getPressedDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xFF2A2A2A);
        gd.setCornerRadius(DensityUtil.dpToPx(AppHolder.getInstance().getContext(), 12.0F));
        return gd;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xFF2A2A2A);
    }

    @Override
    public Drawable getWindowBackground() {
        return new ColorDrawable(0xFF2A2A2A);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }


}
