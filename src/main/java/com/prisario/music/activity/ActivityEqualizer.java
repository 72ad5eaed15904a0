/*
 * Shows the equalizer screen and keeps its controls in step with the shared EqualizerManager and
 * AudioFocusHelper singletons in both directions. bindView looks up each control, registers this
 * activity as its listener, and loads it from the manager by scaling each stored value by the
 * control's max. User edits come back through onProgressChanged, onRotateChanged and
 * onSelectChanged, which write to the manager or the volume helper. Manager change events arrive
 * in onEqualizerChanged, which relabels the preset and dims sections. Volume changes arrive in
 * onVolumeChanged through the AudioFocusHelper listener, which bindView adds and onDestroy
 * removes.
 */
package com.prisario.music.activity;

import equalizer.BandConverter;
import equalizer.EqualizerManager;
import soundfx.EqualizerPreset;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.ui.EqualizerDialogs;
import app.equalizer.ui.EqualizerPopup;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ui.adapter.EqualizerAdapter;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.mediaplayer.view.commen.RotateCircleView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import popup.PopupMenu;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ColorUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtil;

import app.audio.AudioFocusHelper;

import task.DelayedTasks;

/**
 * Acts as the one listener for every knob, switch, seek bar and click on the screen. Each callback
 * tells its source apart by comparing the passed view with the fields below, or by view id in
 * onClick.
 */
public class ActivityEqualizer extends BaseActivity implements RotateCircleView.OnRotateChangedListener,
        SelectBox.OnSelectChangedListener, SeekBar2.OnSeekListener, View.OnClickListener,
        AudioFocusHelper.VolumeListener {
    /**
     * Band list adapter; its seek bars report to this activity, and onProgressChanged reads each
     * bar's band index from a view tag.
     */
    private EqualizerAdapter adapter;
    private RecyclerView recyclerView;
    private SelectBox equalizerBox;
    private TextView equalizerText;
    private ImageView equalizerTextImage;
    private ImageView equalizerTextArrow;
    private View equalizerTextLayout;
    private TextView reverbText;
    /**
     * Each of these knobs reports through onRotateChanged, which maps it to its own manager
     * setter.
     */
    private RotateCircleView bassRotate, virtualRotate;
    /**
     * Switches that gate the volume boost bar and the two balance knobs; see onSelectChanged.
     */
    private SelectBox volumeBoostBox, balanceBox;
    private SeekBar2 volumeSeekBar, volumeBoostSeekBar;
    private RotateCircleView leftRotate, rightRotate;
    /**
     * Outer scroll container; its touch interception is switched off while a knob or bar is being
     * dragged, so the drag is not taken as a scroll.
     */
    private NestedScrollView scrollView;

    /**
     * Builds a two-layer track: a rounded background, and a rounded fill that is clipped to the
     * current progress and whose color depends on the view's pressed or selected state.
     */
    private Drawable createProgressDrawable(int background, int activeColor, int inactiveColor, int cornerRadius) {
        StateListDrawable selectedDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so pressed is added first and wins
        // over selected when both apply.
        selectedDrawable.addState(ColorUtil.STATE_PRESSED,
                DrawableUtils.createRoundedDrawable(cornerRadius, inactiveColor));
        selectedDrawable.addState(ColorUtil.STATE_SELECTED,
                DrawableUtils.createRoundedDrawable(cornerRadius, activeColor));

        // A ClipDrawable anchored at START and clipped horizontally shows a share of its child
        // equal to its level, so the fill grows from the start edge as progress rises.
        ClipDrawable progressDrawable = new ClipDrawable(selectedDrawable, Gravity.START,
                ClipDrawable.HORIZONTAL);
        Drawable backgroundDrawable = DrawableUtils.createRoundedDrawable(cornerRadius, background);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progressDrawable});
        // android.R.id.background and android.R.id.progress are the layer ids the platform's
        // ProgressBar looks up to find the track and the part it sets the level on.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    private void setScrollInterceptDisabled(boolean disabled) {
        scrollView.requestDisallowInterceptTouchEvent(disabled);
    }

    private ColorStateList createArrowColorList() {
        return ColorUtil.createColorStateList(-1, 0x80FFFFFF);
    }

    private ColorStateList createTextColorList() {
        ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
        return ColorUtil.createTextColorList(-1, style.getLinkColor(), 0x80FFFFFF);
    }

    /**
     * The flag is passed as the show_volume extra, which bindView reads to show or hide the volume
     * section. That extra defaults to true when the activity is opened some other way.
     */
    public static void start(Activity activity, boolean start) {
        Intent intent = new Intent(activity, ActivityEqualizer.class);
        intent.putExtra("show_volume", start);
        activity.startActivity(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        // Gives touch interception back to both the band list and the page once a drag ends; if
        // this were skipped, neither would scroll again.
        recyclerView.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisabled(false);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean isSelect) {
        // Manager writes happen only for user changes. A change made in code from the manager's
        // own state therefore updates the dependent views without writing the same value back.
        if (equalizerBox == selectBox) {
            if (fromUser) {
                EqualizerManager.getInstance().setEnabled(isSelect, true);
            }
        } else if (volumeBoostBox == selectBox) {
            // The boost bar follows the switch whether or not the user flipped it, so setting the
            // switch from saved state also sets whether the bar can be used.
            volumeBoostSeekBar.setEnabled(isSelect);
            if (fromUser) {
                EqualizerManager.getInstance().setVolumeBoostEnabled(isSelect, true);
            }
        } else if (balanceBox == selectBox) {
            // Both knobs and their two labels are enabled or disabled together with the balance
            // switch.
            leftRotate.setEnabled(isSelect);
            rightRotate.setEnabled(isSelect);
            findViewById(R.id.equalizer_left_text).setEnabled(isSelect);
            findViewById(R.id.equalizer_right_text).setEnabled(isSelect);
            if (fromUser) {
                EqualizerManager.getInstance().setBalanceEnabled(isSelect, true);
            }
        }
    }

    @Override
    public void onVolumeChanged() {
        // Outside volume changes are ignored while the user holds the bar, so the thumb does not
        // jump under the finger. For example, with a max of 100 and a ratio of 0.42, the bar is
        // set to 42.
        if (!volumeSeekBar.isPressed()) {
            volumeSeekBar.setProgress((int) (AudioFocusHelper.getInstance().getVolumeRatio() * volumeSeekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Stops both the horizontal band list and the vertical page from taking over the gesture
        // while a seek bar is being dragged.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisabled(true);
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // Each known tag returns true even when the view is not of the expected type, so the tag
        // is never passed on to the base class.
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof EqualizerToggleButton) {
                ((EqualizerToggleButton) view).setSelectColor(style.getLinkColor());
            }
            return true;
        } else if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                // Both the thumb overlay and the fill use the theme's link color in one state and
                // a fixed gray in the other.
                ColorStateList colorStateList = ColorUtil.createColorStateList(style.getLinkColor(), 0xFF6F6F6F);
                ((SeekBar2) view).setThumbOverlayColor(colorStateList);
                Drawable drawable = createProgressDrawable(0xFF0B1016, style.getLinkColor(), 0xFF6F6F6F, 50);
                ((SeekBar2) view).setProgressDrawable(drawable);
            }
            return true;
        } else if ("equalizerRotateStepBar".equals(tag)) {
            if (view instanceof RotateCircleView) {
                // The on-state indicator is the plug image with an overlay tinted in the theme's
                // link color laid on top.
                Drawable plugOn = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
                Drawable plugOnOverlay = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on_overlay);
                DrawableCompat.setTintList(plugOnOverlay, ColorStateList.valueOf(style.getLinkColor()));

                Drawable drawableOn = new LayerDrawable(new Drawable[]{plugOn, plugOnOverlay});
                Drawable drawableOff = getResources().getDrawable(R.drawable.equalizer_rotate_plug);
                StateListDrawable compounder = new StateListDrawable();
                compounder.addState(ColorUtil.STATE_SELECTED, drawableOn);
                compounder.addState(ColorUtil.STATE_NORMAL, drawableOff);
                // The indicator starts in the normal state, so the untinted plug shows until the
                // view marks it selected.
                compounder.setState(ColorUtil.STATE_NORMAL);

                ((RotateCircleView) view).setIndicatorDrawable(compounder);
                ((RotateCircleView) view).setCircleProgressColor(style.getLinkColor());
            }
            return true;
        }
        // Tags not handled above go to the base activity.
        return super.interpretTag(style, tag, view);
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle style) {
        return false;
    }

    public void showReverbText(int index) {
        // index must lie within the string array, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] reverbs = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(reverbs[index]);
    }

    public void refreshControls() {
        // Reloads every control from the manager in the same way bindView does. The band list is
        // redrawn as a whole, and the other controls get their stored values scaled by their max.
        adapter.notifyDataSetChanged();

        bassRotate.setProgress((int) (EqualizerManager.getInstance().getBassStrength() * bassRotate.getMax()));
        virtualRotate.setProgress((int) (EqualizerManager.getInstance().getVirtualizerStrength() * virtualRotate.getMax()));
        volumeBoostBox.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
        volumeBoostSeekBar
                .setProgress((int) (EqualizerManager.getInstance().getVolumeBoostLevel() * volumeBoostSeekBar.getMax()));
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftRotate.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftRotate.getMax()));
        rightRotate.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightRotate.getMax()));
        showReverbText(EqualizerManager.getInstance().getReverbIndex());
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerPreset.EqualizerChangeEvent event) {
        // Each part of the event is handled on its own, so one event can relabel the preset,
        // switch the enabled state and restart the band animation together.
        EqualizerPreset preset = EqualizerManager.getInstance().getCurrentPreset();
        if (event.isPresetChanged()) {
            equalizerText.setText(preset.getCurrentEffect().getName());
            // Index -1 is the user-defined effect; indices past the built-in icons use the generic icon
            int index = preset.getIndex() - 1;
            if (index < 0 || index >= EqualizerPopup.effectIcons.length) {
                equalizerTextImage
                        .setImageResource(index == -1 ? R.drawable.vector_equalizer_save : R.drawable.vector_effect_defined);
            } else {
                equalizerTextImage.setImageResource(EqualizerPopup.effectIcons[index]);
            }
            // The image is marked selected only in the index -1 case, so its state-based tint can
            // set that case apart.
            equalizerTextImage.setSelected(index == -1);
        }

        if (event.isEnabledChanged()) {
            // The enabled state is read from the manager, not from the event, so this part also
            // works for the event built in bindView.
            boolean enabled = EqualizerManager.getInstance().isEnabled();
            adapter.setEnabled(enabled);
            equalizerBox.setSelected(enabled);
            equalizerTextImage.setEnabled(enabled);
            equalizerTextArrow.setEnabled(enabled);
            // The equalizer view's background switches between white and gray as the equalizer is
            // turned on or off.
            findViewById(R.id.equalizer_view).setBackgroundColor(enabled ? -1 : 0xFF808080);

            ViewUtil.setEnabledWithAlpha(equalizerTextLayout, enabled);
            ViewUtil.setEnabledWithAlpha(findViewById(R.id.equalizer_seek_parent), enabled);
            ViewUtil.setEnabledWithAlpha(findViewById(R.id.equalizer_bass_parent), enabled);
            ViewUtil.setEnabledWithAlpha(findViewById(R.id.equalizer_reverb_layout), enabled);
        }

        // The band animation is restarted 200 ms after a band change. The null check covers events
        // that arrive before bindView has created the adapter.
        if (event.isBandChanged() && adapter != null) {
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.resetAnimation();
                }
            }, 200L);

        }
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
        // Runs after the base theme handling, so this screen's status bar mode is the last one
        // applied.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onRotateTouch(RotateCircleView rotateStepBar, boolean isTracking) {
        // A knob drag blocks the page from scrolling for as long as isTracking is true.
        setScrollInterceptDisabled(isTracking);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user drags are written back; progress set in code, such as in refreshControls, does
        // not echo into the manager.
        if (fromUser) {
            // The float cast avoids integer division. For example, 30 / 60 gives 0.5 here, while
            // plain integer division would give 0.
            float ratio = (float) progress / seekBar.getMax();
            if (seekBar == volumeSeekBar) {
                AudioFocusHelper.getInstance().setVolumeRatio(ratio);
            } else if (seekBar == volumeBoostSeekBar) {
                EqualizerManager.getInstance().setVolumeBoostLevel(ratio, true);
            } else {
                // Any other bar is taken to be a band bar. Its band index comes from the
                // R.id.seek_bar_index tag, and its ratio is converted to a band level by
                // BandConverter.
                int index = (int) seekBar.getTag(R.id.seek_bar_index);
                EqualizerManager.getInstance().getCurrentPreset().setBandLevel(index, BandConverter.toBandLevel(ratio));
            }
        }
    }

    @Override
    public void onRotateChanged(final RotateCircleView rotateStepBar, final int progress) {
        // The manager is written 100 ms later, under a separate key for each knob. progress is
        // captured now, but the ratio is computed when the task runs.
        DelayedTasks.post("onRotateChange" + rotateStepBar.getId(), new Runnable() {
            @Override
            public void run() {
                // A knob that matches none of the four fields is ignored.
                float ratio = (float) progress / rotateStepBar.getMax();
                if (rotateStepBar == bassRotate) {
                    EqualizerManager.getInstance().setBassStrength(ratio, true);
                } else if (rotateStepBar == virtualRotate) {
                    EqualizerManager.getInstance().setVirtualizerStrength(ratio, true);
                } else if (rotateStepBar == leftRotate) {
                    EqualizerManager.getInstance().setLeftBalance(ratio, true);
                } else if (rotateStepBar == rightRotate) {
                    EqualizerManager.getInstance().setRightBalance(ratio, true);
                }
            }
        }, 100L);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // A missing intent or a missing extra both show the volume section.
        boolean showVolume = getIntent() != null ? getIntent().getBooleanExtra("show_volume", true) : true;
        StatusBarUtil.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any item in this menu opens the reset confirmation.
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EqualizerDialogs.showResetConfirm(ActivityEqualizer.this);
                return true;
            }
        });

        scrollView = findViewById(R.id.equalizer_scroll_view);
        equalizerBox = findViewById(R.id.equalizer_box);
        equalizerBox.setOnSelectChangedListener(this);
        equalizerText = findViewById(R.id.equalizer_text);
        equalizerTextImage = findViewById(R.id.equalizer_text_image);
        equalizerTextImage.setOnClickListener(this);
        // The image and arrow get state-based tints, so their enabled and selected states change
        // their color without new images.
        ImageViewCompat.setImageTintList(equalizerTextImage, createTextColorList());
        equalizerTextArrow = findViewById(R.id.equalizer_text_arrow);
        ImageViewCompat.setImageTintList(equalizerTextArrow, createArrowColorList());
        equalizerTextLayout = view.findViewById(R.id.equalizer_text_layout);
        equalizerTextLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.equalizer_recycler);
        // The band count is set before the adapter is attached, so the first layout already has
        // one bar per band.
        adapter = new EqualizerAdapter(getLayoutInflater());
        adapter.setCount(BandConverter.getBandCount());
        adapter.setSeekBarListener(this);
        // The bars start in the manager's enabled state; later changes come through
        // onEqualizerChanged.
        adapter.setEnabled(EqualizerManager.getInstance().isEnabled());
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Attached after setLayoutManager and setAdapter, so the layout manager hooks into a list
        // that is already set up.
        layoutManager.attachToRecyclerView(recyclerView);

        reverbText = findViewById(R.id.equalizer_reverb);
        View reverbLayout = findViewById(R.id.equalizer_reverb_layout);
        ViewUtil
                .setBackgroundDrawable(reverbLayout, DrawableUtils.createBorderedDrawable(0xFF181E26, 0x1AFFFFFF));
        reverbLayout.setOnClickListener(this);
        // Shows the saved reverb name at once; afterwards the reverb picker callback and
        // refreshControls update it.
        showReverbText(EqualizerManager.getInstance().getReverbIndex());

        bassRotate = findViewById(R.id.equalizer_bass_rotate);
        bassRotate.setOnRotateChangedListener(this);
        virtualRotate = findViewById(R.id.equalizer_virtual_rotate);
        virtualRotate.setOnRotateChangedListener(this);
        bassRotate.setProgress((int) (EqualizerManager.getInstance().getBassStrength() * bassRotate.getMax()));
        virtualRotate.setProgress((int) (EqualizerManager.getInstance().getVirtualizerStrength() * virtualRotate.getMax()));

        volumeBoostBox = findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeSeekBar = findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostSeekBar = findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        // The switch is set after its listener is registered, so onSelectChanged can bring the
        // boost bar's enabled state into line with it.
        volumeBoostBox.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
        volumeSeekBar.setProgress((int) (AudioFocusHelper.getInstance().getVolumeRatio() * volumeSeekBar.getMax()));
        volumeBoostSeekBar
                .setProgress((int) (EqualizerManager.getInstance().getVolumeBoostLevel() * volumeBoostSeekBar.getMax()));

        balanceBox = findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        leftRotate = findViewById(R.id.equalizer_left_rotate);
        leftRotate.setOnRotateChangedListener(this);
        rightRotate = findViewById(R.id.equalizer_right_rotate);
        rightRotate.setOnRotateChangedListener(this);
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftRotate.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftRotate.getMax()));
        rightRotate.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightRotate.getMax()));

        // GONE hides the whole volume section and also removes the space it would take up.
        findViewById(R.id.equalizer_volume_parent)
                .setVisibility(showVolume ? View.VISIBLE : View.GONE);


        // Sends a synthetic event through the same handler used for live changes, so the preset
        // label, icon and enabled views start from the manager's current state.
        onEqualizerChanged(new EqualizerPreset.EqualizerChangeEvent(true, true, false, true));
        // Matched by the removeListener call in onDestroy.
        AudioFocusHelper.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.equalizer_text_image:
            case R.id.equalizer_text_layout:
                // Tapping the image while the preset index is 0 opens the preset chooser. Every
                // other tap on the image or the label row opens the effect popup.
                if (EqualizerManager.getInstance().getCurrentPreset().getIndex() == 0
                        && v.getId() == R.id.equalizer_text_image) {
                    EqualizerDialogs.showPresetChooser(this);
                } else {
                    PopupMenu popupMenu = new EqualizerPopup(this);
                    // The popup is anchored to the whole label row, even when the tap was on the
                    // image.
                    popupMenu.show(equalizerTextLayout);
                }
                break;
            case R.id.equalizer_reverb_layout:
                // The callback only updates the label shown here.
                EqualizerDialogs.showReverbPicker(this, new EqualizerDialogs.ReverbListener() {
                    @Override
                    public void onSelected(int index) {
                        showReverbText(index);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in bindView so the volume helper stops calling this activity.
        AudioFocusHelper.getInstance().removeListener(this);
    }
}
