package app.media.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ThemeApplier;
import util.DrawableUtils;
import util.ScreenUtil;

/**
 * Applies a theme style to a toolbar: title appearance, icon colours and pressed backgrounds of
 * its children (see ThemeApplier.themeViewGroup).
 */
public abstract class ToolbarThemer {

    public static void apply(Toolbar toolbar, ThemeStyle style) {
        ThemeApplier.themeViewGroup(toolbar, style);
    }

    public static void applyTheme(Toolbar toolbar, ThemeStyle style) {
        apply(toolbar, style);
    }

    /**
     * Applies the current theme style.
     */
    public static void apply(Toolbar toolbar) {
        apply(toolbar, ThemeManager.getInstance().getCurrentStyle());
    }

    public static void applyTheme(Toolbar toolbar) {
        apply(toolbar);
    }

    public static void applyStyle(Toolbar toolbar) {
        apply(toolbar);
    }

    /**
     * Tints the navigation icon, the overflow icon and the menu item icons with color.
     */
    public static void setTintColor(Toolbar toolbar, int color) {
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(DrawableUtils.tint(navigationIcon, color));
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            toolbar.setOverflowIcon(DrawableUtils.tint(overflowIcon, color));
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                item.setIcon(DrawableUtils.tint(item.getIcon(), color));
            }
        }
    }

    public static int getNavigationBarHeight(Context context) {
        return ScreenUtil.getNavigationBarHeight(context);
    }
}
