package app.theme;

import android.content.Context;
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

	int getBorderColor();

	int getSeparatorColor();

	int getSelectedColor();

	int getScrimColor();

	int getMarginTop();

	int getPaddingTop();

	int getCornerRadius();

	int getElevationDp();

	void setStatusBarColor(int color);
}
