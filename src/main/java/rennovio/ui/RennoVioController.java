/*
 * Builds and drives a floating lyrics window added through WindowManager, showing the current
 * track's lyrics with playback, lock, font size, transparency and color controls. show must run
 * first: it creates the views once, registers with AudioController and MainThreadBus, pulls the
 * current player state, restores stored settings and adds the window. hide undoes those
 * registrations and removes the window. Most settings live in MusicPreferences, so each show
 * restores the last position, size, alpha, lock and colors. A Runnable posted 5 seconds after a
 * touch ends hides the controls again, and dragging moves the window vertically within 0..maxY.
 */
package rennovio.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.ConfigurationListener;
import com.prisario.music.model.lrc.desk.RennoVioDragLayout;
import com.prisario.music.model.lrc.desk.RennoVioRootLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import app.theme.ThemeStyle;

import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import playerevent.ModeChangeEvent;

import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;

import eventbus.Subscribe;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import lrc.ColorUtils;
import app.lrc.RennoVioManager;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import mainthread.MainThreadBus;

import util.AppHolder;
import util.AppSettings;
import util.DensityUtil;
import util.DebugConfig;
import util.ScreenUtil;
import util.ToastUtil;

import app.audio.AudioController;
import app.audio.VideoController;

import app.playmode.PlayMode;
import app.playmode.PlayModes;

import app.lyric2.LyricHelper;

import app.toast.ToastHelper;

import app.media.util2.MusicPreferences;

public class RennoVioController implements ConfigurationListener, View.OnClickListener, Runnable, SeekBar.SeekBarChangeListener,
        RennoVioDragLayout.DragListener, RennoVioRootLayout.ActionListener {
    /**
     * Gradient stops for the highlighted line's color slider. A slider progress p is sampled at
     * the fraction p/100 along this array.
     */
    public static final int[] CURRENT_COLORS = new int[]{
            -11170817, -572604, -3053, -14745794, -16193834};
    /**
     * Stops for the other lyric lines. It has one more leading stop than CURRENT_COLORS, so the
     * same progress generally lands on a different color.
     */
    public static final int[] NORMAL_COLORS = new int[]{
            -1, -11170817, -572604, -3053, -14745794, -16193834};
    /**
     * Font sizes run from 14 to 24 in steps of 2: 14, 16, 18, 20, 22, 24.
     */
    private static int MAX_FONT_SIZE = 24;
    private static int MIN_FONT_SIZE = 14;
    private static int FONT_STEP = 2;
    private ColorPresetPanel presetPanel;
    private SeekBar alphaBar;
    private ImageView zoomOutView;
    private ImageView zoomInView;
    private RennoVioRootLayout rootLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Largest allowed window y: the screen height minus the window height. moveWindowBy clamps y
     * into 0..maxY so the window stays on screen.
     */
    private int maxY;
    private LyricView lyricView;
    private ImageView modeButton;
    private ImageView randomButton;
    private ImageView playPauseButton;
    private View settingLayout;
    private ViewFlipper viewFlipper;
    private SeekBar normalColorBar;
    private SeekBar currentColorBar;
    private TextView customColorTab;
    private TextView presetColorTab;

    private void initWindow(Context context) {
        // Builds the window only once. Later shows reuse the same views and layoutParams, which
        // keep flags, alpha and y from earlier calls.
        if (this.rootLayout == null) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.layoutParams = new WindowManager.LayoutParams();
            // AppSettings picks the overlay window type here, and the older phone type otherwise.
            this.layoutParams.type = AppSettings.useOverlayWindowType()
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            this.layoutParams.format = PixelFormat.RGBA_8888;
            // The same two flags that setControlsVisible clears and sets again.
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.layoutParams.horizontalMargin = DensityUtil.dp2px(context, 10.0f);
            // Full width and wrapped height. The gravity anchors the window top-left, so y counts
            // down from the top of the screen.
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.layoutParams.x = 0;
            // The layout is inflated through a wrapper carrying the app theme, whatever theme the
            // passed context has.
            Context themeContext = new ContextThemeWrapper(context, R.style.AppTheme);
            this.rootLayout = (RennoVioRootLayout) LayoutInflater.from(themeContext).inflate(R.layout.layout_desk_lrc, null);
            this.lyricView = (LyricView) this.rootLayout.findViewById(R.id.desk_lrc_view);
            this.modeButton = this.rootLayout.findViewById(R.id.desk_lrc_mode);
            this.randomButton = this.rootLayout.findViewById(R.id.desk_lrc_random);
            this.playPauseButton = this.rootLayout.findViewById(R.id.desk_lrc_play_pause);
            this.settingLayout = this.rootLayout.findViewById(R.id.setting_layout);
            this.viewFlipper = (ViewFlipper) this.rootLayout.findViewById(R.id.viewFlipper);
            this.customColorTab = this.rootLayout.findViewById(R.id.desk_lrc_custom_color);
            this.presetColorTab = this.rootLayout.findViewById(R.id.desk_lrc_preset_color);
            this.currentColorBar = this.rootLayout.findViewById(R.id.desk_lrc_current_color_seekBar);
            this.normalColorBar = this.rootLayout.findViewById(R.id.desk_lrc_normal_color_seekBar);
            this.presetPanel = new ColorPresetPanel(themeContext, (RecyclerView) this.rootLayout.findViewById(R.id.recyclerview), this.lyricView, this.currentColorBar, this.normalColorBar);
            this.alphaBar = this.rootLayout.findViewById(R.id.desk_lrc_alpha_seekBar);
            this.zoomOutView = this.rootLayout.findViewById(R.id.desk_lrc_font_zoom_out);
            this.zoomInView = this.rootLayout.findViewById(R.id.desk_lrc_font_zoom_in);
            this.rootLayout.findViewById(R.id.desk_lrc_previous).setOnClickListener(this);
            this.rootLayout.findViewById(R.id.desk_lrc_next).setOnClickListener(this);
            this.rootLayout.findViewById(R.id.desk_lrc_local).setOnClickListener(this);
            this.rootLayout.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
            this.rootLayout.findViewById(R.id.desk_lrc_lock).setOnClickListener(this);
            this.rootLayout.findViewById(R.id.desk_lrc_setting).setOnClickListener(this);
            this.playPauseButton.setOnClickListener(this);
            this.randomButton.setOnClickListener(this);
            this.modeButton.setOnClickListener(this);
            this.presetColorTab.setOnClickListener(this);
            this.customColorTab.setOnClickListener(this);
            this.zoomOutView.setOnClickListener(this);
            this.zoomInView.setOnClickListener(this);
            this.currentColorBar.setOnSeekBarChangeListener(this);
            this.normalColorBar.setOnSeekBarChangeListener(this);
            this.alphaBar.setOnSeekBarChangeListener(this);
            // Color bars span 0..100 so progress/100 is a gradient fraction. The alpha bar's 0..60
            // is shifted by 40 wherever it is read.
            this.currentColorBar.setMax(100);
            this.normalColorBar.setMax(100);
            this.alphaBar.setMax(60);
            // The track of each color bar shows the same gradient that its progress samples.
            this.currentColorBar.setProgressDrawable(ColorUtils.createProgressDrawable(context, CURRENT_COLORS));
            this.normalColorBar.setProgressDrawable(ColorUtils.createProgressDrawable(context, NORMAL_COLORS));
            // The view is not attached yet, so it is measured with unspecified specs to get a
            // height for maxY.
            if (this.rootLayout.getMeasuredHeight() == 0) {
                this.rootLayout.measure(0, 0);
            }
            this.maxY = ScreenUtil.getScreenHeight(themeContext) - this.rootLayout.getMeasuredHeight();
            // Stored y, or half of maxY when nothing is stored. For example, a screen of 2000 and
            // a window height of 400 give maxY 1600 and a default y of 800.
            this.layoutParams.y = MusicPreferences.getInstance().getRennoVioPosition(this.maxY / 2);
            moveWindowBy(0.0f, false);
            this.rootLayout.setOnActionListener(this);
            ((RennoVioDragLayout) this.rootLayout.findViewById(R.id.desk_lrc_parent_layout)).setOnTouchAndClickListener(this);
        }
    }

    /**
     * Adds offset to y and clamps the result into 0..maxY; for example y 1550, offset +100 and
     * maxY 1600 give 1600. It does nothing unless the window is attached, and save also stores the
     * new y.
     */
    private void moveWindowBy(float offset, boolean save) {
        if (isShowing()) {
            this.layoutParams.y = (int) Math.max(0.0f, Math.min(this.maxY, this.layoutParams.y + offset));
            this.windowManager.updateViewLayout(this.rootLayout, this.layoutParams);
            if (save) {
                MusicPreferences.getInstance().setRennoVioPosition(this.layoutParams.y);
            }
        }
    }

    /**
     * Selects the tab and flipper page, with 0 for presets and 1 for custom. Only with force does
     * it also apply colors: either the stored preset, or the stored custom positions mapped
     * through the gradients to the bars, thumbs and lyrics. Without force the lyric colors stay
     * unchanged.
     */
    private void showColorTab(boolean preset, boolean force) {
        this.presetColorTab.setSelected(preset);
        this.customColorTab.setSelected(!preset);
        this.viewFlipper.setDisplayedChild(preset ? 0 : 1);
        if (!force) {
            return;
        }
        if (preset) {
            presetPanel.restoreSelection();
            return;
        }
        // The custom positions are those saved in onStopTrackingTouch, so a preset tap does not
        // overwrite them.
        int currentPos = MusicPreferences.getInstance().getRennoVioCustomCurrentColorPosition();
        this.currentColorBar.setProgress(currentPos);
        int currentColor = ColorUtils.getColorAt(CURRENT_COLORS, currentPos / 100.0f);
        this.currentColorBar.setThumbOverlayColor(currentColor);
        this.lyricView.setCurrentTextColor(currentColor);
        int normalPos = MusicPreferences.getInstance().getRennoVioCustomNormalColorPosition();
        this.normalColorBar.setProgress(normalPos);
        int normalColor = ColorUtils.getColorAt(NORMAL_COLORS, normalPos / 100.0f);
        this.normalColorBar.setThumbOverlayColor(normalColor);
        this.lyricView.setNormalTextColor(normalColor);
    }

    /**
     * Steps the stored size by FONT_STEP and clamps it to the range; for example 23 up gives 25,
     * which is clamped to 24. If clamping leaves the size unchanged, as with 24 up, nothing is
     * saved or redrawn.
     */
    private void changeFontSize(boolean increase) {
        int oldSize = MusicPreferences.getInstance().getRennoVioSize();
        int newSize;
        if (increase) {
            newSize = FONT_STEP + oldSize;
            if (newSize > MAX_FONT_SIZE) {
                newSize = MAX_FONT_SIZE;
            }
        } else {
            newSize = oldSize - FONT_STEP;
            if (newSize < MIN_FONT_SIZE) {
                newSize = MIN_FONT_SIZE;
            }
        }
        if (newSize != oldSize) {
            MusicPreferences.getInstance().setRennoVioSize(newSize);
            // The change is applied to the view at once and the zoom buttons are updated to match.
            this.lyricView.setLyricTextSize(newSize, false);
            updateZoomButtons(newSize);
        }
    }

    private void restoreAppearance() {
        float alpha = MusicPreferences.getInstance().getRennoVioAlpha();
        // The alpha bar covers 0..60, i.e. an alpha of 0.4..1.0
        this.alphaBar.setProgress((int) (alpha * 100.0f) - 40);
        this.lyricView.setAlpha(alpha);
        int size = MusicPreferences.getInstance().getRennoVioSize();
        this.lyricView.setLyricTextSize(size, false);
        updateZoomButtons(size);
    }

    /**
     * Both buttons start selected, and only the one that cannot move further is deselected. A size
     * between the limits, or one off the step grid, leaves both selected.
     */
    private void updateZoomButtons(int size) {
        this.zoomInView.setSelected(true);
        this.zoomOutView.setSelected(true);
        if (size == MAX_FONT_SIZE) {
            this.zoomInView.setSelected(false);
        } else if (size == MIN_FONT_SIZE) {
            this.zoomOutView.setSelected(false);
        }
    }

    private void updateMaxY() {
        // Posted so it runs after the next layout pass, when getHeight reflects a new font size or
        // shown or hidden controls.
        this.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                RennoVioController.this.maxY = ScreenUtil.getScreenHeight(settingLayout.getContext()) - rootLayout.getHeight();
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == this.currentColorBar) {
            MusicPreferences.getInstance().setRennoVioCustomCurrentColorPosition(seekBar.getProgress());
        } else if (seekBar == this.normalColorBar) {
            MusicPreferences.getInstance().setRennoVioCustomNormalColorPosition(seekBar.getProgress());
        } else if (seekBar == this.alphaBar) {
            MusicPreferences.getInstance().setRennoVioAlpha((seekBar.getProgress() + 40) / 100.0f);
            return;
        } else {
            return;
        }
        // A custom color was chosen, so no preset is selected any more
        MusicPreferences.getInstance().setRennoVioPresetColorPosition(-1);
        this.presetPanel.syncSelectedIndex();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged fromUser recolor the bars and lyrics here; progress set with
        // fromUser false is ignored.
        if (fromUser) {
            int color;
            if (seekBar == this.currentColorBar) {
                // The color comes from the same p/100 mapping that PresetColor uses, so a dragged
                // slider and a preset at the same position match.
                color = ColorUtils.getColorAt(CURRENT_COLORS, progress / 100.0f);
                this.currentColorBar.setThumbOverlayColor(color);
                this.lyricView.setCurrentTextColor(color);
            } else if (seekBar == this.normalColorBar) {
                color = ColorUtils.getColorAt(NORMAL_COLORS, progress / 100.0f);
                this.normalColorBar.setThumbOverlayColor(color);
                this.lyricView.setNormalTextColor(color);
            } else if (seekBar == this.alphaBar) {
                this.lyricView.setAlpha((progress + 40) / 100.0f);
            }
        }
    }

    @Override
    public void onTouchDown(View v) {
        // Cancels a pending auto-hide while a finger is down; onTouchUp arms it again.
        this.rootLayout.removeCallbacks(this);
    }

    @Override
    public void onSingleTap(View v) {
        // A top bar that is not visible means the controls are shown, and a visible one means
        // they are hidden.
        setControlsVisible(this.rootLayout.findViewById(R.id.desk_lrc_top).getVisibility() != View.VISIBLE);
    }

    @Override
    public void onDragMove(View v, float y) {
        // Each drag step moves the window by a whole number of pixels and saves the clamped y at
        // once.
        moveWindowBy((int) y, true);
    }

    @Override
    public void onTouchUp(View v) {
        // Re-arms the 5 second timer, after which run hides the controls.
        this.rootLayout.postDelayed(this, 5000);
    }

    @Override
    public void onDismissRequest(View v) {
        // Only acts while the top bar is visible, so a dismiss request with the controls already
        // hidden changes nothing.
        if (this.rootLayout.findViewById(R.id.desk_lrc_top).getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        }
    }

    public void show(Context context) {
        // An exception from initWindow is only logged. The block below runs only if rootLayout
        // exists and has no parent, so calling show while the window is showing does nothing.
        try {
            initWindow(context);
        } catch (Exception e) {
            DebugConfig.printException("DeskLurUiController", e);
        }
        if (this.rootLayout != null && this.rootLayout.getParent() == null) {
            // Texts are set again on each show, the same way onConfigurationChanged does.
            this.presetColorTab.setText(R.string.preset_color);
            this.customColorTab.setText(R.string.custom_color);
            ((TextView) this.rootLayout.findViewById(R.id.title1)).setText(R.string.present);
            ((TextView) this.rootLayout.findViewById(R.id.title2)).setText(R.string.next_sentence);
            ((TextView) this.rootLayout.findViewById(R.id.title3)).setText(R.string.transparency);
            AudioController.getInstance().addListener(this);
            // Calls the subscriber methods directly with the current player values, so the window
            // is up to date before any event arrives.
            onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
            onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
            onMusicProgressChanged(MusicProgressEvent.create(VideoController.getInstance().getPlayPosition()));
            onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), false));
            setLocked(MusicPreferences.getInstance().isRennoVioLock(), false);
            // Controls start hidden when the window is locked and shown otherwise.
            setControlsVisible(!MusicPreferences.getInstance().isRennoVioLock());
            // Opens the preset tab when a preset is stored, and force applies its colors or the
            // stored custom ones.
            showColorTab(MusicPreferences.getInstance().getRennoVioPresetColorPosition() != -1, true);
            restoreAppearance();
            MainThreadBus.getInstance().register(this);
            try {
                // If adding the window fails, the listener and bus registrations made above are
                // removed again.
                this.windowManager.addView(this.rootLayout, this.layoutParams);
                this.rootLayout.postDelayed(this, 5000);
            } catch (Exception e2) {
                AudioController.getInstance().removeListener(this);
                MainThreadBus.getInstance().unregister(this);
                DebugConfig.printException("DeskLurUiController", e2);
            }
        }
    }

    public boolean isShowing() {
        // The window counts as showing exactly when the root view has a parent.
        return this.rootLayout != null && this.rootLayout.getParent() != null;
    }

    public void hide() {
        // Unregisters before removing the view, and cancels the auto-hide so run does not fire on
        // a detached window.
        if (isShowing()) {
            AudioController.getInstance().removeListener(this);
            MainThreadBus.getInstance().unregister(this);
            try {
                this.rootLayout.removeCallbacks(this);
                this.windowManager.removeView(this.rootLayout);
            } catch (Exception e) {
                DebugConfig.printException("DeskLurUiController", e);
            } finally {
                // Make sure the view is detached from any parent it still has
                if (this.rootLayout.getParent() != null) {
                    ((ViewGroup) this.rootLayout.getParent()).removeView(this.rootLayout);
                }
            }
        }
    }

    /**
     * Resets the texts so they follow the new configuration, and reloads the lyrics of the current
     * item.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.rootLayout != null) {
            this.presetColorTab.setText(R.string.preset_color);
            this.customColorTab.setText(R.string.custom_color);
            ((TextView) this.rootLayout.findViewById(R.id.title1)).setText(R.string.present);
            ((TextView) this.rootLayout.findViewById(R.id.title2)).setText(R.string.next_sentence);
            ((TextView) this.rootLayout.findViewById(R.id.title3)).setText(R.string.transparency);
            onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        }
    }

    /**
     * Only changes the window's touchable flag and, if AppSettings allows, its alpha; the
     * controls' visibility is left alone. The flags stay in layoutParams while hidden, so the next
     * addView uses them.
     */
    public void setLocked(boolean locked, boolean showToast) {
        boolean lowerAlpha = AppSettings.useLockedAlpha();
        int tips;
        // While locked, touches pass through the window
        if (locked) {
            if (lowerAlpha) {
                this.layoutParams.alpha = 0.7f;
            }
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            if (lowerAlpha) {
                this.layoutParams.alpha = 1.0f;
            }
            this.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (isShowing()) {
            this.windowManager.updateViewLayout(this.rootLayout, this.layoutParams);
        }
        if (!showToast) {
            return;
        }
        if (locked) {
            // The second locked tip is chosen only when notification lock is supported and the
            // "old_notification" preference is not set.
            if (AppSettings.isNotificationLockSupported() && !MusicPreferences.getInstance().getBoolean("old_notification", false)) {
                tips = R.string.desk_lrc_locked_tips_2;
            } else {
                tips = R.string.desk_lrc_locked_tips;
            }
        } else {
            tips = R.string.desk_lrc_unlocked_tips;
        }
        ToastUtil.show(AppHolder.getInstance().getContext(), tips);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here fall through with no action.
        int id = v.getId();
        if (id == R.id.desk_lrc_local) {
            Context context = AppHolder.getInstance().getContext();
            context.startActivity(AppUtils.createWelcomeIntent(context));
            new ToastHelper(context).showTip(R.string.start_page_tip);
        } else if (id == R.id.desk_lrc_mode) {
            // Cycles to the next play mode. The new mode reaches this window through
            // onModeChanged.
            PlayerManager.getInstance().setSettings(PlayModes.getNextMode());
        } else if (id == R.id.desk_lrc_random) {
            // Starts playback of the whole music set from index 0.
            PlayerManager.getInstance().playSet(MediaSetUtil.allMusicSet(AppHolder.getInstance().getContext(), 0), null, 0);
        } else if (id == R.id.desk_lrc_previous) {
            PlayerManager.getInstance().playPrevious();
        } else if (id == R.id.desk_lrc_play_pause) {
            PlayerManager.getInstance().togglePlayPause();
        } else if (id == R.id.desk_lrc_next) {
            PlayerManager.getInstance().playNext();
        } else if (id == R.id.desk_lrc_lock) {
            // Locking goes through RennoVioManager rather than calling setLocked directly.
            RennoVioManager.getInstance().setRennoVioLocked(true);
        } else if (id == R.id.desk_lrc_setting) {
            if (this.settingLayout.getVisibility() == View.VISIBLE) {
                this.settingLayout.setVisibility(View.GONE);
                this.rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            } else {
                this.settingLayout.setVisibility(View.VISIBLE);
                this.rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.VISIBLE);
                // Reopens the tab that matches the stored selection without force, so the current
                // lyric colors are kept.
                showColorTab(MusicPreferences.getInstance().getRennoVioPresetColorPosition() != -1, false);
            }
            // Showing or hiding the settings changes the window height, so maxY is recomputed
            // after layout.
            updateMaxY();
        } else if (id == R.id.desk_lrc_preset_color) {
            showColorTab(true, false);
        } else if (id == R.id.desk_lrc_custom_color) {
            showColorTab(false, false);
        } else if (id == R.id.desk_lrc_font_zoom_out) {
            changeFontSize(false);
            updateMaxY();
        } else if (id == R.id.desk_lrc_font_zoom_in) {
            changeFontSize(true);
            updateMaxY();
        } else if (id == R.id.desk_lrc_cancel) {
            // Closing also goes through RennoVioManager.
            RennoVioManager.getInstance().setShown(false);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent event) {
        PlayMode playMode = PlayerManager.getInstance().getSettings();
        // The tint is one of two fixed colors, chosen by whether the current mode is random.
        this.randomButton.setImageDrawable(PlayModes.getTintedIcon(this.randomButton.getContext(), playMode.isRandom() ? -1 : -2130706433));
        this.modeButton.setImageResource(PlayModes.getModeIcon(playMode));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        LyricHelper.loadLyric(this.lyricView, event.getItem());
        // The random button's selected state follows the current item's favorite flag.
        this.randomButton.setSelected(event.getItem().isFavorite());
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Moves the lyric highlight to the playback position carried by the event.
        this.lyricView.setCurrentTime(event.getProgress());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // The play/pause icon is chosen through the selected state.
        this.playPauseButton.setSelected(event.isPlaying());
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
    }

    @Override
    public void run() {
        // Runs 5 seconds after show or after a touch ends, and hides the controls.
        setControlsVisible(false);
    }

    /**
     * Toggles the top bar, the bottom bar, the content background and the settings panel, and
     * updates the window flags. A hidden top bar stays INVISIBLE and keeps its space, while the
     * bottom bar and settings are GONE and drop out of the window height.
     */
    public void setControlsVisible(boolean visible) {
        if (this.rootLayout != null) {
            if (visible) {
                this.rootLayout.findViewById(R.id.desk_lrc_top).setVisibility(View.VISIBLE);
                this.rootLayout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.VISIBLE);
                this.rootLayout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.drawable.shape_desk_lrc);
                this.rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
                // Clears the two flags, the reverse of the hidden branch.
                this.layoutParams.flags = (this.layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                this.rootLayout.findViewById(R.id.desk_lrc_top).setVisibility(View.INVISIBLE);
                this.rootLayout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.GONE);
                this.rootLayout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.color.transparent);
                this.settingLayout.setVisibility(View.GONE);
                this.rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
                this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            // Flags are always kept in layoutParams, but the window manager is updated only while
            // the window is attached.
            if (isShowing()) {
                this.windowManager.updateViewLayout(this.rootLayout, this.layoutParams);
            }
            // Visibility changes alter the window height, so maxY is recomputed after the next
            // layout.
            updateMaxY();
        }
    }
}
