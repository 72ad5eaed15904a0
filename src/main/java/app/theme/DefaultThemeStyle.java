/*
 * Supplies a base value for every abstract ThemeStyle member, so a subclass overrides only what
 * differs. Each colour getter picks one of two ARGB values from ThemeColorUtil according to one
 * flag getter: isLightTheme, isToolbarVisible, isSystemBarVisible, isAccentEnabled or
 * isTranslucent, all of which return true here. Overriding one flag therefore changes every colour
 * keyed on it. For example, isToolbarVisible false changes the secondary text, hint, selected,
 * accent and scrim colours together.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class DefaultThemeStyle implements ThemeStyle {

	@Override
	public int getElevationDp() {
		return 0;
	}

	@Override
	public int getCornerRadius() {
		return 0;
	}

	@Override
	public int getTextColorPrimary() {
		return ThemeColorUtil.getBoldTint(isLightTheme());
	}

	@Override
	public int getTextColorSecondary() {
		return ThemeColorUtil.getBoldTint(isToolbarVisible());
	}

	@Override
	public int getHintColor() {
		return ThemeColorUtil.getSubtleTint(isToolbarVisible());
	}

	@Override
	public int getDividerColor() {
		return ThemeColorUtil.getTransparentOrWhite(isSystemBarVisible());
	}

	@Override
	public int getIconColor() {
		return ThemeColorUtil.getNormalTint(isSystemBarVisible());
	}

	@Override
	public int getRippleColor() {
		// These are the same two values as ThemeColorUtil.getSelectedTint, chosen here by
		// isSystemBarVisible. getOverlayColor and getScrimColor follow the same pattern with
		// isLightTheme and isToolbarVisible.
		return isSystemBarVisible() ? 0x0D000000 : 0x0DFFFFFF;
	}

	@Override
	public boolean shouldApplyTheme(Context context) {
		return true;
	}

	@Override
	public Drawable getBackgroundDrawable() {
		// Each drawable getter builds a new ColorDrawable on every call, so callers never share
		// one instance.
		return new ColorDrawable(Color.WHITE);
	}

	@Override
	public void setStatusBarColor(int color) {
	}

	@Override
	public int getSelectedColor() {
		return ThemeColorUtil.getNormalTint(isToolbarVisible());
	}

	@Override
	public boolean isFlat() {
		return false;
	}

	@Override
	public int getAccentColor() {
		return ThemeColorUtil.getTransparentOrWhite(isToolbarVisible());
	}

	@Override
	public int getPrimaryColor() {
		return ThemeColorUtil.getNormalTint(isLightTheme());
	}

	@Override
	public int getPaddingTop() {
		return 0;
	}

	@Override
	public boolean isHighlighted() {
		return false;
	}

	@Override
	public Drawable getWindowBackground() {
		// Because this is a ColorDrawable, the ThemeStyle.getBackgroundColor default reports white
		// rather than 0.
		return new ColorDrawable(Color.WHITE);
	}

	@Override
	public int getImageBackgroundColor() {
		return 0;
	}

	@Override
	public int getTabTextColor() {
		return ThemeColorUtil.getSubtleTint(isLightTheme());
	}

	@Override
	public int getTabColor() {
		return ThemeColorUtil.getTransparentOrWhite(isLightTheme());
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getNavColor() {
		return ThemeColorUtil.getNormalTint(isTranslucent());
	}

	@Override
	public Drawable getPressedDrawable() {
		return new ColorDrawable(Color.WHITE);
	}

	@Override
	public boolean isShadowEnabled() {
		return false;
	}

	@Override
	public boolean isTranslucent() {
		// Also true by default, so getNavColor and getHoverColor take the true branch of their
		// tints.
		return true;
	}

	@Override
	public Drawable getSelectorDrawable() {
		return new ColorDrawable(Color.WHITE);
	}

	@Override
	public int getTitleColor() {
		return ThemeColorUtil.getSubtleTint(isAccentEnabled());
	}

	@Override
	public int getOverlayColor() {
		return isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
	}

	@Override
	public int getHoverColor() {
		return ThemeColorUtil.getTransparentOrWhite(isTranslucent());
	}

	@Override
	public boolean isLightTheme() {
		return true;
	}

	@Override
	public boolean isAccentEnabled() {
		return true;
	}

	@Override
	public int getSubtitleColor() {
		return ThemeColorUtil.getBoldTint(isAccentEnabled());
	}

	@Override
	public int getDisabledColor() {
		return ThemeColorUtil.getBoldTint(isSystemBarVisible());
	}

	@Override
	public int getSeparatorColor() {
		return ThemeColorUtil.getSubtleTint(isSystemBarVisible());
	}

	@Override
	public int getBorderColor() {
		return ThemeColorUtil.getNormalTint(isAccentEnabled());
	}

	@Override
	public int getScrimColor() {
		return isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF;
	}

	@Override
	public boolean isSystemBarVisible() {
		return true;
	}

	@Override
	public boolean isToolbarVisible() {
		return true;
	}

	@Override
	public int getLinkColor() {
		// Opaque ARGB blue, which getThemeColor also returns through the interface default.
		return 0xFF0000FF;
	}

	@Override
	public int getHighlightColor() {
		return ThemeColorUtil.getTransparentOrWhite(isAccentEnabled());
	}
}
