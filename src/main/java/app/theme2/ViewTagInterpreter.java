/*
 * Applies theme colors to single views according to a string tag, as a TagInterpreter for the
 * theme system. interpretTag compares the tag against a fixed set of names. For each known name it
 * styles the view only when the view has the expected type, yet returns true either way, so a
 * known tag counts as handled even for the wrong view type. Unknown tags return false. The shared
 * INSTANCE holds no state, so one object serves every call.
 */
package app.theme2;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.theme.TagInterpreter;
import app.theme.ThemeColorUtil;
import app.theme.ThemeStyle;

import divider.DividerDecoration;
import list.decoration.SpacingItemDecoration;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DensityUtil;
import util.EditTextTint;
import util.ViewUtil;

public class ViewTagInterpreter implements TagInterpreter {

    public static final ViewTagInterpreter INSTANCE = new ViewTagInterpreter();

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // This tag is reported as handled, but the view is left unchanged.
        if ("TAG_FLOATING_BUTTON".equals(tag)) {
            boolean isFloatingButton = view instanceof CustomFloatingActionButton;
            return true;
        } else if ("TAG_RECYCLER_LOCATION".equals(tag)) {
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(themeStyle.getLinkColor(), 1));
            }
            return true;
        } else if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setTabTextColors(themeStyle.getHintColor(), themeStyle.getAccentColor());
                tabLayout.setSelectedTabIndicatorColor(themeStyle.getLinkColor());
                // When the first child of the TabLayout is a ViewGroup, each of its children gets
                // a state drawable as background, going from 0 (no color) to the theme's selected
                // color, walked from last child to first.
                View childAt = tabLayout.getChildAt(0);
                if (childAt instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) childAt;
                    for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                        ViewUtil.setBackground(viewGroup.getChildAt(childCount), ColorUtil.createStateDrawable(0, themeStyle.getSelectedColor()));
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                // The decoration added on the last pass is kept in a view tag, so applying a theme
                // again removes it before adding a new one instead of stacking them.
                RecyclerView.ItemDecoration remove = (RecyclerView.ItemDecoration) recyclerView.getTag(R.id.id_recycler_divider);
                if (remove != null) {
                    recyclerView.removeItemDecoration(remove);
                }
                // Grid layouts get 2 dp spacing instead of a line; other layouts get a size 1
                // divider in the selected tint, which depends on toolbar visibility.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    remove = new SpacingItemDecoration(DensityUtil.dpToPx(recyclerView.getContext(), 2.0f));
                } else {
                    int color = ThemeColorUtil.getSelectedTint(themeStyle.isToolbarVisible());
                    remove = new DividerDecoration.Builder(recyclerView.getContext()).setColor(color).setSize(1).build();
                }
                recyclerView.addItemDecoration(remove);
                recyclerView.setTag(R.id.id_recycler_divider, remove);
            }
            return true;
        } else {
            if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
                if (view instanceof EditText) {
                    // Dialog text fields get their tint from the tab and link colors, unlike the
                    // toolbar text fields handled below.
                    EditTextTint.applyTint((EditText) view, themeStyle.getTabColor(), themeStyle.getLinkColor());
                }
                return true;
            } else if ("TAG_EDIT_TEXT".equals(tag)) {
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    editText.setTextColor(ThemeColorUtil.getTransparentOrWhite(themeStyle.isToolbarVisible()));
                    // The hint uses the text color at alpha 128, about half, and the selection
                    // highlight uses the link color at alpha 77, about 30 percent.
                    editText.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(ThemeColorUtil.getTransparentOrWhite(themeStyle.isToolbarVisible()), 128));
                    editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(themeStyle.getLinkColor(), 77));
                }
                return true;
            }
        }
        return false;
    }
}
