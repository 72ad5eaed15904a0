/*
 * Holds a gradient theme as five ints: a link colour, a gradient angle, start and end colours, and
 * a custom colour. It derives its style answers from those ints. Many getters branch on two
 * predicates that compare startColor with fixed values, isToolbarVisible and isShadowEnabled. Each
 * predicate matches two different values, so both are never true together, and a start colour
 * matching neither leaves both false. The drawable methods build a new drawable from the current
 * fields on every call, so setters must run before a drawable is requested. copyForType clones
 * every field into a fresh instance, and equals compares only the two gradient colours.
 */
package app.theme2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.theme.DefaultThemeStyle;
import app.theme.TintedDrawable;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DensityUtil;

public class ColorTheme extends DefaultThemeStyle {
    /**
     * Returned by getLinkColor and written by setStatusBarColor. getPaddingTop also falls back to
     * it when customColor is 0.
     */
    private int themeColor;
    /**
     * Only the value 315 has an effect: it turns gradients to BR_TL. Any other value, including
     * the default 0, gives TL_BR.
     */
    private int gradientAngle;
    /**
     * First gradient stop, and the key that both isToolbarVisible and isShadowEnabled compare
     * against. getWindowBackground and getPressedDrawable use it directly as a solid fill when
     * isShadowEnabled holds.
     */
    private int startColor;
    private int endColor;
    /**
     * A value of 0 means unset, and getPaddingTop then uses themeColor instead.
     */
    private int customColor;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isAccentEnabled() {
        // Ties the accent flag to the toolbar predicate, so every accent-dependent choice in
        // ThemeApplier follows startColor.
        return isToolbarVisible();
    }

    @Override
    public int getAccentColor() {
        return isToolbarVisible() ? -16777216 : -1;
    }

    @Override
    public int getSelectedColor() {
        return isToolbarVisible() ? 855638016 : 872415231;
    }

    @Override
    public int getScrimColor() {
        return isToolbarVisible() ? 218103808 : 234881023;
    }

    @Override
    public int getCornerRadius() {
        return 0;
    }

    @Override
    public int getElevationDp() {
        // When isShadowEnabled holds, the result is startColor itself, which is one of the two
        // values that predicate tests; in every other case it is -1.
        return isShadowEnabled() ? startColor : -1;
    }

    @Override
    public int getTextColorPrimary() {
        // isLightTheme is the negation of isShadowEnabled, so only the two shadow start colours
        // select the second value.
        return isLightTheme() ? -1946157056 : -1275068417;
    }

    @Override
    public int getTextColorSecondary() {
        return isToolbarVisible() ? -7368817 : -2130706433;
    }

    @Override
    public int getHintColor() {
        return isToolbarVisible() ? 1627389952 : 1308622847;
    }

    @Override
    public int getTabColor() {
        return isLightTheme() ? -16777216 : -1;
    }

    @Override
    public int getImageBackgroundColor() {
        return isToolbarVisible() ? 436207616 : 452984831;
    }

    @Override
    public int getPaddingTop() {
        // Example: with customColor 0 and themeColor set to some value c, the result is c; once
        // setCustomColor gives a non-zero value, that value wins.
        return customColor == 0 ? getLinkColor() : customColor;
    }

    @Override
    public Drawable getSelectorDrawable() {
        if (isShadowEnabled()) {
            // A fresh drawable is loaded from resources on every call, chosen only by
            // isShadowEnabled.
            return AppHolder.getInstance().getContext().getResources().getDrawable(R.drawable.popup_menu_night_bg);
        }
        return AppHolder.getInstance().getContext().getResources().getDrawable(R.drawable.popup_menu_day_bg);
    }

    @Override
    public Drawable getWindowBackground() {
        return isShadowEnabled() ? new ColorDrawable(startColor) : new ColorDrawable(-1);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Only an angle of exactly 315 reverses the direction; 0, 90 or any other value draws
        // top-left to bottom-right.
        gradientDrawable.setOrientation(gradientAngle == 315 ? GradientDrawable.Orientation.BR_TL : GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setColors(new int[]{startColor, endColor});
        // Toolbar-visible, shadow-enabled and flat themes get the bare gradient. A start colour
        // that matches neither predicate, with isFlat false, falls through to the wrapper.
        if (isToolbarVisible() || isShadowEnabled() || isFlat()) {
            return gradientDrawable;
        }
        // Other gradients get a translucent dark overlay
        TintedDrawable tintedDrawable = new TintedDrawable(gradientDrawable);
        tintedDrawable.setMaskColor(637534208);
        return tintedDrawable;
    }

    @Override
    public Drawable getPressedDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isShadowEnabled() ? startColor : -1);
        // 12dp is converted to pixels at the context's display density on every call.
        drawable.setCornerRadius(DensityUtil.dp2px(AppHolder.getInstance().getContext(), 12.0f));
        return drawable;
    }

    @Override
    public boolean isHighlighted() {
        return isShadowEnabled();
    }

    @Override
    public boolean isSystemBarVisible() {
        // Because isHighlighted just returns isShadowEnabled, this is false exactly for the two
        // shadow start colours.
        return !isHighlighted();
    }

    @Override
    public boolean isTranslucent() {
        return !isShadowEnabled();
    }

    @Override
    public boolean isLightTheme() {
        return !isShadowEnabled();
    }

    @Override
    public boolean isToolbarVisible() {
        int color = startColor;
        // Exact integer match: any start colour other than these two values, even a visually
        // similar one, gives false.
        return color == -1 || color == -394502;
    }

    @Override
    public boolean isShadowEnabled() {
        int color = startColor;
        // Disjoint from the values in isToolbarVisible, so isLightTheme and isTranslucent stay
        // true for every toolbar-visible theme.
        return color == -14737372 || color == -15066598;
    }

    @Override
    public int getHoverColor() {
        return isTranslucent() ? -13421773 : -1;
    }

    public ColorTheme copyForType(int type) {
        // Type 99 yields a DarkTheme, and any other type yields a plain ColorTheme. Because equals
        // also checks getClass, a type-99 copy never equals a plain ColorTheme, even with the same
        // colours.
        ColorTheme colorTheme = type == 99 ? new DarkTheme() : new ColorTheme();
        colorTheme.themeColor = this.themeColor;
        colorTheme.gradientAngle = this.gradientAngle;
        colorTheme.startColor = this.startColor;
        colorTheme.endColor = this.endColor;
        colorTheme.customColor = this.customColor;
        return colorTheme;
    }

    public Drawable createRoundedDrawable(int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(gradientAngle == 315 ? GradientDrawable.Orientation.BR_TL : GradientDrawable.Orientation.TL_BR);
        // cornerRadius is used as given in pixels; unlike the fixed radii elsewhere, it is not
        // passed through dp2px.
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColors(new int[]{
                startColor,
                endColor
        });
        return gradientDrawable;

    }

    public Drawable createDarkTopDrawable() {
        int radius = DensityUtil.dp2px(AppHolder.getInstance().getContext(), 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable reads the array as x/y pairs for the top-left, top-right, bottom-right
        // and bottom-left corners. Here only the two top corners are rounded, by 20dp, and the
        // bottom corners stay square.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // Both stops share one colour, so the fill is solid; the gradientAngle field plays no part
        // here.
        gradientDrawable.setColors(new int[]{-14606047, -14606047});
        return gradientDrawable;
    }

    public Drawable createPanelDrawable(int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(gradientAngle == 315 ? GradientDrawable.Orientation.BR_TL : GradientDrawable.Orientation.TL_BR);
        // Toolbar-visible themes get a fixed flat colour and ignore startColor and endColor, so
        // the orientation set above has no visible effect for them.
        if (isToolbarVisible()) {
            gradientDrawable.setColors(new int[]{-855310, -855310});
        } else {
            gradientDrawable.setColors(new int[]{startColor, endColor});
        }
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    public Drawable createLightTopDrawable() {
        int radius = DensityUtil.dp2px(AppHolder.getInstance().getContext(), 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setColors(new int[]{-328966, -328966});
        return gradientDrawable;
    }

    @Override
    public int getLinkColor() {
        return themeColor;
    }

    @Override
    public void setStatusBarColor(int themeColor) {
        // Writes themeColor, so getLinkColor, and getPaddingTop while customColor is 0, return
        // this value afterwards.
        this.themeColor = themeColor;
    }

    public int getGradientAngle() {
        return gradientAngle;
    }

    public void setGradientAngle(int gradientAngle) {
        this.gradientAngle = gradientAngle;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setCustomColor(int customColor) {
        this.customColor = customColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public int getSelectBoxColor() {
        return isToolbarVisible() ? -10066330 : -1;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ColorTheme colorTheme = (ColorTheme) obj;
        // Only the two gradient stops are compared. Themes that differ only in themeColor,
        // gradientAngle or customColor are equal.
        return this.startColor == colorTheme.startColor && this.endColor == colorTheme.endColor;
    }
}
