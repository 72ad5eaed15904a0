/*
 * A dark popup menu that lists the current preset's effects and lets the user switch to one or
 * long-press it for edit options. createItems skips effect 0 and gives each item its index in the
 * effects list as its id. Selecting an item, long-pressing it and highlighting the current one all
 * depend on that id matching the list index. The active effect is tinted with the theme's link
 * colour and every other item is white. The popup's size is capped at two thirds of the screen
 * width and half of its height, and it opens 8dp below its anchor.
 */
package app.equalizer.ui;

import equalizer.EqualizerManager;
import soundfx.EqualizerPreset;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;

import app.theme.ThemeStyle;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import dialog.BottomRecyclerDialog.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DensityUtil;
import util.ListUtil;
import util.ScreenUtil;

import video.dialog2.BaseMenu;

public class EqualizerPopup extends BaseMenu {

    /**
     * Indexed by effect id minus 2, so the 22 entries cover ids 2 through 23 in this order. For
     * example, id 2 maps to vector_effect_normal and id 5 maps to vector_effect_straightness.
     */
    public static int[] effectIcons = new int[]{
            R.drawable.vector_effect_normal,
            R.drawable.vector_effect_classical,
            R.drawable.vector_effect_dance,
            R.drawable.vector_effect_straightness,
            R.drawable.vector_effect_folk,
            R.drawable.vector_effect_heavymetal,
            R.drawable.vector_effect_hiphop,
            R.drawable.vector_effect_jazz,
            R.drawable.vector_effect_pop,
            R.drawable.vector_effect_rock,
            R.drawable.vector_effect_acoustic,
            R.drawable.vector_effect_bassboost,
            R.drawable.vector_effect_trebleboost,
            R.drawable.vector_effect_vocalboost,
            R.drawable.vector_effect_headphone,
            R.drawable.vector_effect_deep,
            R.drawable.vector_effect_electronic,
            R.drawable.vector_effect_latin,
            R.drawable.vector_effect_loud,
            R.drawable.vector_effect_lounge,
            R.drawable.vector_effect_piano,
            R.drawable.vector_effect_rb
    };
    /**
     * The preset is taken once in the constructor, and every later lookup in this popup uses that
     * same object.
     */
    private final EqualizerPreset effectManager;

    public EqualizerPopup(BaseActivity activity) {
        super(activity, false);
        // This is assigned before init() so that any overridden hook reached from init already
        // sees the preset.
        this.effectManager = EqualizerManager.getInstance().getCurrentPreset();
        init();
    }


    public static int getEffectIcon(Effect effect) {
        // An id outside 2 to 23, such as 1 or 24, falls through to vector_effect_defined.
        int index = effect.getId() - 2;
        if (index >= 0 && index < effectIcons.length) {
            return effectIcons[index];
        }
        return R.drawable.vector_effect_defined;
    }

    private int getCurrentIndex() {
        // This is compared with item ids, and because those ids are list indices, a match marks
        // the active effect.
        return effectManager.getIndex();
    }

    @Override
    protected void bindIcon(ImageView iconView, MenuItem2 item, ThemeStyle theme) {
        super.bindIcon(iconView, item, theme);
        // The icon is drawn by the base class first and then tinted: link colour for the active
        // effect, white for all others.
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(item.getId() == getCurrentIndex() ? theme.getLinkColor() : Color.WHITE));
    }

    @Override
    protected void bindText(TextView textView, MenuItem2 item, ThemeStyle theme) {
        super.bindText(textView, item, theme);
        textView.setTextColor(item.getId() == getCurrentIndex() ? theme.getLinkColor() : Color.WHITE);
    }

    @Override
    protected List createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        List<Effect> effects = effectManager.getEffects();
        // The loop starts at 1, so effect 0 never appears. Each item id is set to i so it can be
        // mapped straight back with getEffects().get(id).
        for (int i = 1; i < effects.size(); i++) {
            Effect effect = effects.get(i);
            int icon = getEffectIcon(effect);
            menuItems.add(MenuItem2.create(i).setTitle(effect.getName()).setIcon(icon));
        }
        return menuItems;
    }

    @Override
    protected int computeWidth(List items) {
        // On a screen 1080px wide the width is capped at 1080 * 2 / 3 = 720px, even if the base
        // class asks for more.
        return Math.min(super.computeWidth(items), ScreenUtil.getScreenWidth(activity) * 2 / 3);
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        // The popup closes first, and then the effect whose list index equals the item id becomes
        // current.
        dismiss();
        effectManager.setCurrentEffect(effectManager.getEffects().get(item.getId()));
    }

    @Override
    protected boolean onItemLongClick(MenuItem2 item) {
        List<Effect> effects = effectManager.getEffects();
        int index = item.getId();
        // An id outside the current effects list opens nothing, but the method still returns true
        // in either case.
        if (ListUtil.isValidIndex(effects, index)) {
            dismiss();
            EqualizerDialogs.showEffectMenu(activity, effects.get(index)
            );
        }
        return true;
    }

    /* 背景 */
    @Override
    protected Drawable getBackground() {
        return AppCompatResources.getDrawable(AppHolder.getInstance().getTheme(), R.drawable.popup_menu_night_bg);
    }

    @Override
    protected int getMaxHeight() {
        // A screen 1920px tall gives a maximum list height of 960px.
        return ScreenUtil.getScreenHeight(activity) / 2;
    }

    @Override
    protected void onCreateView(View view) {
        super.onCreateView(view);
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(true);
    }

    @Override
    public void showAt(View anchorView) {
        // The popup opens with no horizontal shift and 8dp below the anchor's bottom edge.
        popupWindow.showAsDropDown(anchorView, 0, DensityUtil.dp(activity,8));
    }


}
