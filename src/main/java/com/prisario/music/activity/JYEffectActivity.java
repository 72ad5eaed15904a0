/*
 * Lets the user page through visual effects, turn the effect on or off, and pick which page
 * becomes the saved effect type, storing both the enabled flag and the type index in
 * MusicPreferences. The toolbar SelectBox and the use-effect text both route through onClick, and
 * refreshState then re-reads the preferences to sync them. Turning the effect on needs
 * RECORD_AUDIO: when it is missing, requestRecordPermission records in pendingEnable whether the
 * current page should also be saved as the type, and enableEffect finishes the job from
 * onPermissionsGranted or onActivityResult. Between onResume and onPause the activity listens to
 * WaveDataProvider and passes each waveform only to the holder on the current page.
 */
package com.prisario.music.activity;

import effect.LoadingState;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.ImageViewCompat;

import app.media.util.EffectFactory;
import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;
import permission.PermissionHelper;
import app.permission.PermissionRequest;
import app.theme.ThemeStyle;
import visualizer.EffectItem;
import app.visualizer.WaveDataProvider;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;
import com.prisario.music.view.viewpager.ViewHolderPagerAdapter;
import com.lb.library.permission.SettingsDialog;

import transformer.DepthPageTransformer;

import image.glide2.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtil;

import dialog.AlertDialogHelper;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, WaveDataProvider.WaveDataListener {
    /**
     * Single-permission array reused for every hasPermissions check and for the request, so all
     * paths test the same permission.
     */
    private static final String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private EffectAdapter adapter;
    private SelectBox selectBox;
    private ViewPager viewPager;
    private TextView useEffectText;
    /**
     * Set by requestRecordPermission and read later by enableEffect, after the permission round
     * trip, to decide whether the visible page also becomes the saved type.
     */
    private boolean pendingEnable;

    /**
     * Re-reads both preference values so the controls reflect stored state. The box follows the
     * global flag only, while the text is selected only when the effect is on and the visible page
     * equals the saved type. Example: saved type 2, enabled, user swipes to page 3, so 3 != 2 and
     * the text offers "use effect". Only bindView passes true, so the user's own swipes are never
     * undone.
     */
    private void refreshState(boolean scrollToType) {
        boolean isOn = MusicPreferences.getInstance().isEffectEnable();
        int type = MusicPreferences.getInstance().getEffectType();
        if (scrollToType) {
            viewPager.setCurrentItem(type);
        }
        selectBox.setSelected(isOn);
        useEffectText.setSelected(isOn && viewPager.getCurrentItem() == type);
        useEffectText.setText(useEffectText.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    /**
     * Runs after the permission is confirmed. When pendingEnable came from the use-effect button,
     * the current page is also stored as the type; from the SelectBox path the saved type stays
     * unchanged.
     */
    private void enableEffect() {
        LoadingState.setShowing( true);
        MusicPreferences.getInstance().setEffectEnable(true);
        if (pendingEnable) {
            MusicPreferences.getInstance().setEffectType(viewPager.getCurrentItem());
        }
        refreshState(false);
    }

    private void requestRecordPermission(boolean enableAfterGrant) {
        // Stored before the request starts because the result arrives later in a separate
        // callback.
        pendingEnable = enableAfterGrant;
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = DialogFactory.create(this);
        dialogBuilder.title = getString(R.string.permission_title);
        dialogBuilder.message = getString(R.string.permission_record_ask);
        // Request code 12307 is shared with the settings dialog in onPermissionsDenied and the
        // check in onActivityResult, so all three must keep the same value.
        PermissionRequest request = new PermissionRequest.Builder(this, 12307, recordPermissions)
                .setDialogOptions(dialogBuilder)
                .build();
        PermissionHelper.request(request);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Refreshes the use-effect text for the new page and lets only the holder at the current item
     * spin its album art, so at most one album rotates.
     */
    @Override
    public void onPageSelected(int position) {
        refreshState(false);
        // getActiveHolders is cast from a raw type, and each holder is assumed to be an
        // EffectHolder because createHolder only builds that class.
        for (ViewHolderPagerAdapter.ViewHolder holder : (List<ViewHolderPagerAdapter.ViewHolder>) adapter.getActiveHolders()) {
            EffectHolder effectHolder = (EffectHolder) holder;
            if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                effectHolder.albumView.setRotateEnabled(true);
            } else {
                effectHolder.albumView.setRotateEnabled(false);
            }
        }
    }


    /**
     * Theme hook for tagged views. "selectAll" gets a state tint for the check image, and
     * "applyButton" gets a pressed/normal background with 20dp corners and a 1dp stroke plus
     * white/accent text colors. It returns true when it handles the tag and defers to the base
     * class otherwise.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int stateColor, stateBgColor;
            if (themeStyle.getCornerRadius() == themeStyle.getLinkColor()) {
                stateColor = themeStyle.getTitleColor();
                stateBgColor = themeStyle.getHighlightColor();
            } else {
                stateColor = themeStyle.getSubtitleColor();
                stateBgColor = themeStyle.getLinkColor();
            }
            ColorStateList tintList = ColorUtil.createStateColorList(stateColor, stateBgColor);
            ImageViewCompat.setImageTintList((ImageView) view, tintList);
        } else if ("applyButton".equals(tag)) {
            int dp20 = DensityUtil.dpToPx(this, 20f);
            ViewUtil.setBackground(view, ColorUtil.createSelector(DrawableUtils.createRoundRect(themeStyle.getLinkColor(), 0x1affffff, dp20), DrawableUtils.createStrokeRect(dp20, DensityUtil.dpToPx(this, 1.0f), themeStyle.getLinkColor(), themeStyle.getSelectedColor()), null));
            int outStateColor = Color.WHITE;
            int accentColor = themeStyle.getAccentColor();
            ColorStateList outColorList = ColorUtil.createStateColorList(outStateColor, accentColor);
            ((TextView) view).setTextColor(outColorList);
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
        return true;
    }


    /**
     * Called for each waveform frame while registered. The holder on the current page is set to
     * playing and fed the bytes; every other active holder is set to not playing, so off-screen
     * pages stop animating.
     */
    @Override
    public void onWaveData(byte[] data) {
        for (ViewHolderPagerAdapter.ViewHolder holder : (List<ViewHolderPagerAdapter.ViewHolder>) adapter.getActiveHolders()) {
            EffectHolder effectHolder = (EffectHolder) holder;
            if (effectHolder.getPosition() == viewPager.getCurrentItem()) {
                effectHolder.effectView.setPlayState( true);
                effectHolder.effectView.updateWaveform(data);
            } else {
                effectHolder.effectView.setPlayState( false);
            }
        }
    }

    /**
     * Pager adapter holding its own copy of the effect list; a page's position index doubles as
     * the effect type saved in preferences.
     */
    private class EffectAdapter extends ViewHolderPagerAdapter {
        LayoutInflater inflater;
        private List effects = new ArrayList<>();

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public boolean isStale(ViewHolderPagerAdapter.ViewHolder holder) {
            EffectHolder effectHolder = (EffectHolder) holder;
            return !((EffectItem) effects.get(holder.getPosition())).equals(effectHolder.effect);
        }

        @Override
        public void bindHolder(ViewHolderPagerAdapter.ViewHolder holder) {
            ((EffectHolder) holder).bindEffect((EffectItem) effects.get(holder.getPosition()));
        }

        @Override
        public ViewHolderPagerAdapter.ViewHolder createHolder(int position) {
            // Inflated without a parent; the pager attaches the view when the page is shown.
            return new EffectHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        /**
         * Clears before copying so repeated calls replace the list rather than append duplicates,
         * then notifies the pager of the new count.
         */
        public void setEffects(List effects) {
            this.effects.clear();
            this.effects.addAll(effects);
            notifyDataSetChanged();
        }

        public EffectAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }
    }

    private class EffectHolder extends ViewHolderPagerAdapter.ViewHolder {
        EffectItem effect;
        ImageView bgImage;
        TextView titleText;
        EffectView effectView;
        JYRotationalImageView albumView;

        /**
         * Keeps the bound item for isStale. Rotation starts only if this holder is already the
         * current page, and the effect drawable is chosen by position, the same index that is
         * stored as the effect type.
         */
        public void bindEffect(EffectItem effectItem) {
            effect = effectItem;
            ImageLoadUtils.loadRounded( bgImage, effectItem.bgRes, DensityUtil.dpToPx(JYEffectActivity.this, 8.0f));
            ImageLoadUtils.loadDefault( albumView, effectItem.albumRes);
            albumView.setRotateEnabled(getPosition() == viewPager.getCurrentItem());
            titleText.setText(effectItem.title);
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(getResources().getColor(effectItem.colorRes));
        }

        public EffectHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
            bgImage = view.findViewById(R.id.effect_bg);
            effectView = view.findViewById(R.id.effectView);
            albumView = view.findViewById(R.id.album);
            ((SquareFrameLayout) view.findViewById(R.id.square_layout)).setSquare(new SquareRatio(0.68f));
        }
    }

    /**
     * Measures a square child whose side is the smaller parent dimension times the ratio, with
     * EXACTLY specs on both axes. Example: width 1000, height 800, ratio 0.68 gives min 800 × 0.68
     * = 544 for both.
     */
    private static final class SquareRatio implements SquareHelper.Square {
        private final float ratio;

        @Override
        public int[] getMeasureSpecs(int width, int height) {
            int[] result = new int[2];
            int size = (int) (Math.min(width, height) * ratio);
            result[0] = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            return result;
        }

        public SquareRatio(float ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Builds the toolbar switch, the pager and the listeners. The adapter must be set before
     * refreshState(true) so setCurrentItem has pages to scroll to.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarPadding(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View onOffView = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        // The switch row fills the toolbar.
        toolbar.addView(onOffView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        ((TextView) onOffView.findViewById(R.id.title)).setText(getString(R.string.equalizer_sound_effect));
        selectBox = onOffView.findViewById(R.id.sound_effect_box);
        selectBox.setOnClickListener(this);
        useEffectText = view.findViewById(R.id.use_effect);
        useEffectText.setOnClickListener(this);

        adapter = new EffectAdapter(getLayoutInflater());
        adapter.setEffects(EffectFactory.getEffects());
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side alive, so getActiveHolders covers the neighbours that
        // onPageSelected and onWaveData update.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        viewPager.setAdapter(adapter);
        // Forwards touches from the surrounding container to the pager, so swipes that begin
        // beside the narrower page still change pages.
        view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (viewPager != null) {
                    return viewPager.onTouchEvent(event);
                }
                return false;
            }
        });
        refreshState(true);
        // The LoadingState flag starts out reflecting whether recording is already allowed.
        LoadingState.setShowing( PermissionHelper.hasPermissions(this, recordPermissions));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    /**
     * Handles the return from the settings screen opened by SettingsDialog with the same request
     * code. The permission is re-checked, because the result code alone does not say whether it
     * was granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12307) {
            if (PermissionHelper.hasPermissions(this, recordPermissions)) {
                LoadingState.setShowing( true);
                enableEffect();
            } else {
                LoadingState.setShowing( false);
            }
        }
    }

    /**
     * The SelectBox toggles the global flag. The use-effect button toggles the flag when the
     * current page is already the saved type, and otherwise turns the effect on and saves the
     * current page as the type. Example: saved type 1, enabled, user on page 3 taps the button, so
     * the type becomes 3 and the effect stays on. Every path that would enable without the
     * permission asks for it first.
     */
    @Override
    public void onClick(View view) {
        if (view == selectBox) {
            boolean isOn = MusicPreferences.getInstance().isEffectEnable();
            if (isOn ) {
                MusicPreferences.getInstance().setEffectEnable(false);
                refreshState(false);
            } else if (PermissionHelper.hasPermissions(this, recordPermissions)) {
                MusicPreferences.getInstance().setEffectEnable(true);
                refreshState(false);
            } else {
                requestRecordPermission(false);
            }
        } else {
            int currentPos = viewPager.getCurrentItem();
            int savedType = MusicPreferences.getInstance().getEffectType();
            if (currentPos == savedType) {
                if (MusicPreferences.getInstance().isEffectEnable() ) {
                    MusicPreferences.getInstance().setEffectEnable(false);
                    refreshState(false);
                    return;
                } else if (PermissionHelper.hasPermissions(this, recordPermissions)) {
                    MusicPreferences.getInstance().setEffectEnable(true);
                    refreshState(false);
                    return;
                } else {
                    requestRecordPermission(true);
                    return;
                }
            } else if (PermissionHelper.hasPermissions(this, recordPermissions)) {
                MusicPreferences.getInstance().setEffectEnable(true);
                MusicPreferences.getInstance().setEffectType(viewPager.getCurrentItem());
                refreshState(false);
                return;
            } else {
                requestRecordPermission(true);
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Unregisters so waveform callbacks stop while the pager is not visible; paired with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WaveDataProvider.getInstance().removeListener( this);
    }

    /**
     * On denial, offers a settings dialog carrying request code 12307 so the outcome comes back
     * through onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = DialogFactory.create(this);
        dialogBuilder.title = getString(R.string.permission_title);
        dialogBuilder.message = getString(R.string.permission_record_ask);
        new SettingsDialog.Builder(this).setDialogParams(dialogBuilder).setRequestCode(12307).build().show();
    }

    /**
     * Re-checks the whole permission set, so a partial grant is handled as a denial.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        if (PermissionHelper.hasPermissions(this, recordPermissions)) {
            LoadingState.setShowing(true );
            enableEffect();
            return;
        }
        onPermissionsDenied(requestCode, perms);
    }

    /**
     * Registers for waveform data only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WaveDataProvider.getInstance().addListener( this);
    }
}
