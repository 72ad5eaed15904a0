package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The full set of values a theme supplies to views. A member added here needs a default in
 * DefaultThemeStyle, which FallbackThemeStyle relies on.
 */
public interface ThemeStyle {

	boolean shouldApplyTheme(Context context);

	int getType();

	boolean isLightTheme();

	boolean isTranslucent();

	boolean isSystemBarVisible();

	boolean isToolbarVisible();

	boolean isFlat();

	boolean isShadowEnabled();

	boolean isHighlighted();

	boolean isAccentEnabled();

	Drawable getBackgroundDrawable();

	Drawable getWindowBackground();

	Drawable getPressedDrawable();

	Drawable getSelectorDrawable();

	int getHighlightColor();

	int getOverlayColor();

	int getPrimaryColor();

	int getAccentColor();

	int getTextColorPrimary();

	int getTextColorSecondary();

	int getHintColor();

	int getIconColor();

	int getDividerColor();

	int getRippleColor();

	int getHoverColor();

	int getNavColor();
	
	int getSubtitleColor();

	int getTitleColor();

	int getDisabledColor();

	int getTabColor();

	int getTabTextColor();

	int getLinkColor();

	/**
	 * The theme's own colour: the one getLinkColor gives.
	 */
	default int getThemeColor() {
		return getLinkColor();
	}

	/**
	 * The white theme: the one whose toolbar shows.
	 */
	default boolean isWhiteTheme() {
		return isToolbarVisible();
	}

	/**
	 * The black themes.
	 */
	default boolean isDarkTheme() {
		return isShadowEnabled();
	}

	/**
	 * Every theme but the white one draws its content on a dark or coloured background.
	 */
	default boolean hasDarkBackground() {
		return !isToolbarVisible();
	}

	/**
	 * The colour of the window background, 0 when it is not a plain colour.
	 */
	default int getBackgroundColor() {
		Drawable background = getWindowBackground();
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
	}

	/**
	 * Overlay of a pressed item: the selected colour.
	 */
	default int getPressedColor() {
		return getSelectedColor();
	}

	default int getSecondaryColor() {
		return getTextColorSecondary();
	}

	/**
	 * Tint of an icon that is not selected: the normal icon colour.
	 */
	default int getUnselectedColor() {
		return getIconColor();
	}

	int getBorderColor();

	int getSeparatorColor();

	int getSelectedColor();

	int getScrimColor();

	int getImageBackgroundColor();

	int getPaddingTop();

	int getCornerRadius();

	int getElevationDp();

	void setStatusBarColor(int color);
}
