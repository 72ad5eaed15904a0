/*
 * Base for popup menus that run from the window's left edge just below their anchor. They are
 * enabled only when the activity's navigation bar is not immersive, and unchecked rows are filled
 * with the theme's navigation colour.
 */
package video.dialog2;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.theme.ThemeStyle;
import popup.PopupMenu;
import dialog.BottomRecyclerDialog.MenuItem2;
import util.DensityUtil;
import util.DrawableUtils;
import util.ScreenUtil;
import util.ViewUtil;

public abstract class BaseMenu extends PopupMenu {

    public BaseMenu(BaseActivity activity, boolean initNow) {
        super(activity, initNow);
    }

    @Override
    protected int[] getLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // x is forced to 0, so the popup starts at the window's left edge wherever the anchor sits
        // horizontally.
        location[0] = 0;
        if (!ScreenUtil.isLandscape(activity)) {
            // Portrait subtracts 8 raw pixels and landscape subtracts 5dp, so the popup slightly
            // overlaps the bottom of the anchor.
            location[1] += (anchor.getHeight() - 8);
        } else {
            location[1] += (anchor.getHeight() - DensityUtil.dpToPx(activity, 5));
        }
        return location;
    }

    @Override
    protected boolean isEnabled() {
        return !((BaseActivity) activity).isImmersiveNavigationBar();
    }

    @Override
    protected boolean isEnabledAlt() {
        return !((BaseActivity) activity).isImmersiveNavigationBar();
    }

    @Override
    protected void bindItemBackground(View itemView, MenuItem2 item, ThemeStyle themeStyle) {
        int background_color = themeStyle.getNavColor();

        ViewUtil.setBackground(itemView, !item.isChecked() ? DrawableUtils.createColorDrawable(0, background_color) : DrawableUtils.createColorDrawable(0, 0));
    }
}
