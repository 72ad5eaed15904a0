/*
 * Applies a ColorTheme to Android views according to string tags set on them. interpretTag hands
 * each tagged view to applyTag, which casts the theme to ColorTheme and tests the tag against a
 * fixed set of names in order. Most names return once handled, and a view of an unexpected type is
 * left unchanged under most of them. themeViewGroup walks a view tree recursively: it sends tagged
 * children to applyTag and styles untagged children by widget type. applyTag's Toolbar and
 * CustomToolbarLayout cases call back into themeViewGroup, so the two methods recurse through each
 * other. themeTabLayout colours a TabLayout's text, indicator and tab backgrounds.
 */
package app.theme2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SpeedStepSeekBar;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.VolumeSeekBar;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.CustomRingProgressBar;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;

import app.theme.TagInterpreter;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DrawableUtils;
import util.ColorUtil;
import util.ViewUtil;

import app.media.util2.ToolbarThemer;
import app.media.util2.VideoViewHelper;
import app.media.util2.VideoPlayerPrefs;

public class ThemeApplier implements TagInterpreter {

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // The result is true even when the tag matches no known name, so a caller can't use it to
        // detect an unhandled tag.
        applyTag(view, themeStyle, tag);
        return true;
    }

    public static void applyTag(View view, ThemeStyle theme, Object tag) {
        // Any ThemeStyle that is not a ColorTheme (or subclass) makes this cast throw before any
        // tag is examined.
        ColorTheme colorTheme = (ColorTheme) theme;

        // Each test is written as literal.equals(tag), so a null or non-String tag matches nothing
        // and the call has no effect. This first chain has no return statements, but a tag equals
        // at most one literal, so none of the later tests can then match.
        if ("activityBackgroundColor".equals(tag)) {
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setColorSchemeColors(colorTheme.getLinkColor());
            } else {
                // Any view that is not a SwipeRefreshLayout gets the theme's gradient background,
                // possibly wrapped, as built by getBackgroundDrawable.
                ViewUtil.setBackground(view, theme.getBackgroundDrawable());
            }
        } else if ("toolbar".equals(tag)) {
            // The view is cast to Toolbar without a type check.
            ToolbarThemer.applyTheme((Toolbar) view, colorTheme);
        } else if ("topTitleColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.isAccentEnabled() ? -486539264 : -1, 1));
                // Only clickable icons get a pressed selector, so a static icon keeps its existing
                // background.
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(0, colorTheme.getSelectedColor()));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isAccentEnabled() ? -486539264 : -1);
            }
        }
        // The capitalised "Toolbar" is a different tag from "toolbar" above. The view is cast to
        // ViewGroup unchecked, and every descendant is then themed.
        if ("Toolbar".equals(tag)) {
            themeViewGroup((ViewGroup) view, theme);
        } else if ("CustomToolbarLayout".equals(tag) && (view instanceof CustomToolbarLayout)) {
            CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) view;
            customToolbarLayout.getStatusSpace();
            // Only the inner toolbar's tree is walked; the layout's own other children are not
            // themed.
            themeViewGroup(customToolbarLayout.getToolbar(), theme);
        }

        // This returns whether or not the view really is a TabLayout, so the later tests never see
        // this tag.
        if ("tabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                themeTabLayout((TabLayout) view, theme);
            }
            return;
        }

        // Each branch applies the same link colour, chosen by view type. A view matching none of
        // the four types is left unchanged.
        if ("themeColor".equals(tag)) {
            int linkColor = colorTheme.getLinkColor();
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(linkColor);
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(linkColor);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(linkColor);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(linkColor);
            }
            return;
        }
        if ("titleBackgroundColor".equals(tag)) {
            // The value of getCornerRadius is used as a colour, and ColorTheme returns 0 for it.
            view.setBackgroundColor(colorTheme.getCornerRadius());
            return;
        }
        if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getHighlightColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(colorTheme.getHighlightColor());
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(0, colorTheme.getSelectedColor()));
                }
            }
            return;
        }
        if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getAccentColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(colorTheme.getAccentColor());
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(0, colorTheme.getSelectedColor()));
                }
            } else {
                // A view that is neither text nor image gets the accent colour as a solid
                // background.
                view.setBackgroundColor(colorTheme.getAccentColor());
            }
            return;
        }
        if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getTextColorSecondary());
            } else if (view instanceof ImageView) {
                ViewUtil.setImageTint((ImageView) view, colorTheme.getTextColorSecondary());
            } else {
                view.setBackgroundColor(colorTheme.getTextColorSecondary());
            }
            return;
        }
        if ("dividerColor".equals(tag)) {
            // A ListView gets a one-colour divider between rows, and any other view is filled with
            // that colour.
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                listView.setDivider(new ColorDrawable(colorTheme.getScrimColor()));
                // This call must follow setDivider, which resets the height from the drawable's
                // intrinsic height. A ColorDrawable has no intrinsic height, so the divider would
                // otherwise not show. The value 1 is in pixels.
                listView.setDividerHeight(1);
            } else {
                view.setBackgroundColor(colorTheme.getScrimColor());
            }
            return;
        }
        if ("itemImageBackgroundColor".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The 8dp corner radius is converted for the view's display density; the fill comes
            // from getImageBackgroundColor.
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8.0f));
            gradientDrawable.setColor(theme.getImageBackgroundColor());
            view.setBackground(gradientDrawable);
            return;
        }
        if ("itemBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createItemSelector(0, colorTheme.getSelectedColor()));
            return;
        }
        if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int selectBoxColor = colorTheme.getSelectBoxColor();
                // Halves the select-box colour's alpha, truncating. For example, an opaque colour
                // with alpha 255 gives (int) 127.5 = 127.
                int halfAlpha = (int) (Color.alpha(selectBoxColor) * 0.5f);
                // The third state colour is the select-box colour at the halved alpha, and the
                // link colour is the second.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateColorList(selectBoxColor, colorTheme.getLinkColor(), ColorUtils.setAlphaComponent(selectBoxColor, halfAlpha)));
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(0, theme.getSelectedColor()));
                }
            }
            return;
        }
        if ("seekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                ((SeekBar2) view).setProgressDrawable(DrawableUtils.createProgressDrawable(-2130706433, colorTheme.getLinkColor(), 4));
            } else if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(theme.isToolbarVisible() ? 436207616 : 1308622847, colorTheme.getLinkColor(), 4));
            }
            return;
        }
        if ("custom_seekbar".equals(tag)) {
            if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(theme.isToolbarVisible() ? 855638016 : 872415231, colorTheme.getLinkColor(), 10));
            }
            return;
        }

        if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ViewUtil.setImageTint((ImageView) view, theme.isToolbarVisible() ? Integer.MIN_VALUE : -2130706433);
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(0, theme.getSelectedColor()));
                }
            }
            return;
        }
        if ("CardView".equals(tag)) {
            if (view instanceof CardView) {
                // Toolbar-visible themes get an elevated card and the others a flat one. Both
                // cases then share the compat padding and corner-overlap settings.
                if (theme.isToolbarVisible()) {
                    ((CardView) view).setCardBackgroundColor(-1);
                    ((CardView) view).setCardElevation(2.0f);
                } else {
                    ((CardView) view).setCardBackgroundColor(234881023);
                    ((CardView) view).setCardElevation(0.0f);
                }
                ((CardView) view).setUseCompatPadding(true);
                ((CardView) view).setPreventCornerOverlap(false);
            }
            return;
        }
        if ("recyclerIndexBar".equals(tag)) {
            if (view instanceof RecyclerIndexBar) {
                ((RecyclerIndexBar) view).setColors(colorTheme.getLinkColor(), theme.isToolbarVisible() ? 1711276032 : -1);
            }
            return;
        }


        if ("playSeekBar".equals(tag)) {
            int linkColor = colorTheme.getLinkColor();
            // Both seek bar variants get the same track drawable and a thumb overlay in the link
            // colour, and the radius is converted from 4dp.
            int radius = DensityUtil.dp2px(view.getContext(), 4.0f);
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar2 = (SeekBar2) view;
                seekBar2.setProgressDrawable(DrawableUtils.createProgressDrawable(1308622847, linkColor, radius));
                seekBar2.setThumbOverlayColor(ColorStateList.valueOf(linkColor));
            } else if (view instanceof SpeedStepSeekBar) {
                SpeedStepSeekBar seekBar = (SpeedStepSeekBar) view;
                seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(1308622847, linkColor, radius));
                seekBar.setThumbOverlayColor(ColorStateList.valueOf(linkColor));
            }
            return;
        }
        if ("volumeSeekBar".equals(tag)) {
            int linkColor = colorTheme.getLinkColor();
            // No instanceof check precedes the casts below, so this tag must be placed only on a
            // VolumeSeekBar.
            int radius = DensityUtil.dp2px(view.getContext(), 4.0f);
            ((VolumeSeekBar) view).setProgressDrawable(VideoViewHelper.createProgressDrawable(1308622847, linkColor, -42183, radius));
            ((VolumeSeekBar) view).setThumbOverlayColor(ColorStateList.valueOf(linkColor));
            return;
        }

        if ("themeSelectItem".equals(tag)) {
            if (view instanceof ImageView) {
                // Images and text get the same three-colour state list, with the link colour in
                // the middle slot.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateColorList(-1, colorTheme.getLinkColor(), -8355712));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createStateColorList(-1, colorTheme.getLinkColor(), -8355712));
            }
            return;
        }
        if ("swipeRefreshLayout".equals(tag)) {
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setColorSchemeColors(colorTheme.getLinkColor());
            }
            return;
        }

        if ("leftMenuIconColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.isToolbarVisible() ? -10066330 : -1, 1));
            }
            return;
        }
        if ("favoriteItemView".equals(tag)) {
            if (view instanceof ImageView) {
                int textColorSecondary = colorTheme.getTextColorSecondary();
                // The list pairs the secondary text colour with a fixed second colour, keyed on
                // the view's selected state.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(textColorSecondary, -42406));
            }
            return;
        }
        if ("AppWallIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.isToolbarVisible() ? -12566464 : -1, 1));
            }
            return;
        }
        if ("nightMode".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(theme.isFlat() ? R.drawable.video_vector_left_light_mode : R.drawable.video_vector_left_night_mode);
                ((ImageView) view).setColorFilter(theme.isToolbarVisible() ? -10066330 : -1);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(theme.isFlat() ? R.string.video_left_menu_light_mode : R.string.video_left_menu_night_mode);
                ((TextView) view).setTextColor(theme.isToolbarVisible() ? -16777216 : -1);
            }
            return;
        }
        if ("onlineView".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isToolbarVisible() ? -9539986 : -1711276033);
            } else if (view instanceof RelativeLayout) {
                // The background comes from the player's stored night-mode flag in
                // VideoPlayerPrefs, not from the theme.
                view.setBackgroundResource(VideoPlayerPrefs.getInstance().isPlayingNightMode() ? R.drawable.online_news_layout_night : R.drawable.online_news_layout_daytime);
            }
            return;
        }
        if ("bottomMenuImage".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.isFlat() ? -1275068417 : -8092540, 1));
            }
            return;
        }
        if ("fastRecyclerView".equals(tag)) {
            if (view instanceof MusicRecyclerView) {
                ((MusicRecyclerView) view).setScrollBarIcon(theme.isFlat() ? R.drawable.vector_scroll_bar : R.drawable.scroll_bar_icon);
            }
            return;
        }
        if ("mask".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The colour is fixed, so the mask looks the same under every theme; only the 3dp
            // radius depends on display density.
            gradientDrawable.setColor(218103808);
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 3.0f));
            ViewUtil.setBackground(view, gradientDrawable);
            return;
        }
        if ("maskGrid".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(218103808);
            float radius = DensityUtil.dp2px(view.getContext(), 8.0f);
            // Only the top two corners are rounded, by 8dp each; the bottom corners stay square.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            ViewUtil.setBackground(view, gradientDrawable);
            return;
        }
        // This is the last test, so a tag matching no name reaches the end of the method without
        // changing the view.
        if ("loadingProgressBar".equals(tag)) {
            if (view instanceof CustomRingProgressBar) {
                ((CustomRingProgressBar) view).setProgressColor(theme.getLinkColor());
            }
        }
    }

    public static void themeTabLayout(TabLayout tabLayout, ThemeStyle theme) {
        int linkColor = theme.getLinkColor();
        // Unselected tab text follows isAccentEnabled, and selected text uses the link colour, as
        // does the indicator below.
        tabLayout.setTabTextColors(theme.isAccentEnabled() ? -486539264 : -1, linkColor);
        tabLayout.setSelectedTabIndicatorColor(linkColor);
        View childAt = tabLayout.getChildAt(0);
        // If the first child is missing or is not a ViewGroup, the text and indicator colours
        // still apply, but no tab gets a pressed background.
        if (childAt == null || !(childAt instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) childAt;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Each tab gets its own newly created pressed drawable, so the tabs share no drawable
            // state.
            ViewUtil.setBackground(viewGroup.getChildAt(i), ColorUtil.createPressedDrawable(0, theme.isAccentEnabled() ? 218103808 : 452984831));
        }
    }

    public static void themeViewGroup(ViewGroup viewGroup, ThemeStyle theme) {
        // The title style is chosen from isAccentEnabled before any child is themed, and only when
        // the group is a Toolbar.
        if (viewGroup instanceof Toolbar) {
            ((Toolbar) viewGroup).setTitleTextAppearance(viewGroup.getContext(), theme.isAccentEnabled() ? R.style.White_Toolbar_Title : R.style.Non_White_Toolbar_Title);
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);

            // A tagged child is themed by its tag, and the pass moves on to the next child
            Object themeTag = childAt.getTag();
            if (themeTag != null) {
                // applyTag may re-enter this method for Toolbar tags. The following continue also
                // skips the recursion at the end of the loop, so descendants of a tagged ViewGroup
                // are visited only when its tag leads back here.
                applyTag(childAt, theme, themeTag);
                // The type rules below are skipped for this child only.
                continue;
            }
            // Image buttons and image views get identical treatment: a selected-colour selector
            // and a lighting filter chosen by isAccentEnabled.
            if (childAt instanceof AppCompatImageButton) {
                ViewUtil.setBackground(childAt, DrawableUtils.createSelector(0, theme.getSelectedColor()));
                ((AppCompatImageButton) childAt).setColorFilter(new LightingColorFilter(!theme.isAccentEnabled() ? -1 : -12566464, 1));
            } else if (childAt instanceof AppCompatImageView) {
                ViewUtil.setBackground(childAt, DrawableUtils.createSelector(0, theme.getSelectedColor()));
                ((AppCompatImageView) childAt).setColorFilter(new LightingColorFilter(!theme.isAccentEnabled() ? -1 : -12566464, 1));
            } else if (childAt instanceof ActionMenuItemView) {
                // ActionMenuItemView extends AppCompatTextView, so this branch must stay above the
                // AppCompatTextView one, or action items would lose their icon tint.
                ViewUtil.setBackground(childAt, DrawableUtils.createSelector(0, theme.getSelectedColor()));
                ((ActionMenuItemView) childAt).setTextColor(theme.isAccentEnabled() ? -12566464 : -1);
                // Only the left compound drawable is tinted. Re-setting it with nulls clears any
                // top, right or bottom drawables the item had.
                Drawable drawable = ((ActionMenuItemView) childAt).getCompoundDrawables()[0];
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(!theme.isAccentEnabled() ? -1 : -12566464, 1));
                    ((ActionMenuItemView) childAt).setCompoundDrawables(drawable, null, null, null);
                }
            } else if (childAt instanceof AppCompatTextView) {
                ViewUtil.setBackground(childAt, DrawableUtils.createSelector(0, theme.getSelectedColor()));
                ((AppCompatTextView) childAt).setTextColor(theme.isAccentEnabled() ? -12566464 : -1);
            }
            // Recursion follows the type styling and covers every untagged ViewGroup child except
            // AppWallAnimLayout subtrees, which are left untouched.
            if ((childAt instanceof ViewGroup) && !(childAt instanceof AppWallAnimLayout)) {
                themeViewGroup((ViewGroup) childAt, theme);
            }
        }
    }

}
