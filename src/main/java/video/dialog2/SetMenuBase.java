/*
 * Base for popup menus that drop below their anchor with right edges aligned. They are enabled
 * only when the navigation bar is not immersive, and unchecked rows are filled with the theme's
 * navigation colour.
 */
package video.dialog2;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.theme.ThemeStyle;
import dialog.BottomRecyclerDialog.MenuItem2;
import popup.PopupMenu;
import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public abstract class SetMenuBase extends PopupMenu {

    public SetMenuBase(BaseActivity activity, boolean initNow) {
        super(activity, initNow);
    }

    @Override
    protected int[] getLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // An anchor at x 500 that is 100 wide, with a 300px popup and 12dp = 24px, gives 500 + 100
        // - 300 + 24 = 324, so the popup sticks out 24px past the anchor's right edge.
        location[0] += (anchor.getWidth() - popupWindow.getWidth() + DensityUtil.dpToPx(activity, 12));
        location[1] += (anchor.getHeight());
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

    // 子项背景
    @Override
    protected void bindItemBackground(View itemView, MenuItem2 item, ThemeStyle themeStyle) {
        int background_color = themeStyle.getNavColor();
        ViewUtil.setBackground(itemView, !item.isChecked() ? DrawableUtils.createColorDrawable(0, background_color) : DrawableUtils.createColorDrawable(0, 0));
    }
}
