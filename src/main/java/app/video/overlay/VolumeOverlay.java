/*
 * Shows a short-lived volume panel over the video player and applies the chosen level to the
 * device, going past the device maximum with a software boost. Levels run from 0 to twice the
 * device maximum. adjustVolume reads the device volume plus any boost, steps it up or down and
 * clamps it. setVolumeLevel then updates the text, bar, icon and bar colors, calls
 * applyDeviceVolume and posts hideTask, so the panel hides 700 ms after the last change. The
 * update methods use the views that createView looks up.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.SeekBarNoThumb;
import com.prisario.music.activity.video.VideoPlayActivity;

import equalizer.EqualizerManager;

import app.audio.AudioFocusHelper;
import app.audio.VideoController;
import app.media.util.AppUtils;
import app.theme.ThemeManager;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;

import math.MathUtil;

public class VolumeOverlay extends BaseOverlay {
    /**
     * Device volume ceiling, read once when the class loads. Any level above it is boost, and
     * twice it is the top of the range.
     */
    private static final int maxVolume = AudioFocusHelper.getInstance().getMaxVolume();
    private LinearLayout seekParent;
    private ImageView volumeIcon;
    /**
     * One displayed step is a fifteenth of the device range. Integer division gives 0 when the
     * maximum is below 15, and adjustVolume raises that to 1. For example, a maximum of 30 gives
     * 2, so the label reads 15 at full device volume.
     */
    private int volumeStep = maxVolume / 15;
    private TextView volumeText;
    private SeekBarNoThumb volumeSeekBar;
    /**
     * Hides the panel. It is posted on the seek bar with a delay and removed before each
     * adjustVolume step, so only the latest change sets when the panel hides.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VolumeOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Chooses one of three icons from getVolumeIconRes: one for boost, one for a positive level
     * and one for zero. The GONE branch runs only if that method returns 0.
     */
    private void updateIcon(int value) {
        int resId = getVolumeIconRes(value, value > maxVolume);
        if (resId != 0) {
            volumeIcon.setImageResource(resId);
        } else {
            volumeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds both drawables on every call and keeps one. In boost mode the theme primary color
     * moves from the second color argument to the first, and -42183, the color of the boost label
     * span, takes its place. The corner radius is 5 dp in both.
     */
    private void updateProgressDrawable(boolean boost) {
        int dp = 5;
        int radius = DensityUtil.dpToPx(activity, dp);
        Drawable normal = AppUtils.createProgressDrawable(
                0x80FFFFFF,
                ThemeManager.getInstance().getCurrentStyle().getPrimaryColor(),
                radius);
        Drawable accent = AppUtils.createProgressDrawable(
                ThemeManager.getInstance().getCurrentStyle().getPrimaryColor(),
                -42183, radius);
        volumeSeekBar.setProgressDrawable(boost ? accent : normal);
    }

    /**
     * Splits a level into device volume and boost. Above the maximum, the device is pinned at the
     * maximum and the surplus, as a fraction of the maximum, becomes the boost level. For example,
     * with a maximum of 15, a value of 20 gives device 15 and boost 5/15 ≈ 0.33. At or below 15,
     * the boost is reset to 0 and disabled.
     */
    private void applyDeviceVolume(int value) {
        if (value > maxVolume) {
            AudioFocusHelper.getInstance().setVolume(maxVolume);
            EqualizerManager.getInstance().setVolumeBoostLevel(
                    1.0F * (value - maxVolume) / maxVolume, true);
            EqualizerManager.getInstance().setVolumeBoostEnabled(true, true);
        } else {
            AudioFocusHelper.getInstance().setVolume(value);
            EqualizerManager.getInstance().setVolumeBoostLevel(0, true);
            EqualizerManager.getInstance().setVolumeBoostEnabled(false, true);
        }
    }

    /**
     * Moves one step from the current combined level. For example, with a maximum of 15, step 1
     * and boost 0.33 at device 15, the volume becomes about 20. An up step gives 21, and the clamp
     * keeps every result within 0..30.
     */
    public void adjustVolume(boolean volumeUp) {
        show();
        VideoController.getInstance().maybeRestoreVolume(volumeUp);
        // Guards against a zero step, which would freeze the level and make the label divisions in
        // setVolumeLevel divide by zero.
        if (volumeStep < 1) {
            volumeStep = 1;
        }
        // Cancels a pending hide so a burst of key presses keeps the panel up. setVolumeLevel then
        // posts a fresh one.
        if (hideTask != null) {
            volumeSeekBar.removeCallbacks(hideTask);
        }
        int volume = AudioFocusHelper.getInstance().getVolume();
        float boostRatio = EqualizerManager.getInstance().getVolumeBoostLevel();
        // At full device volume the boost part is added on top of it
        if (volume == maxVolume) {
            // The float sum is truncated back to int by the compound assignment's implicit cast.
            volume += boostRatio * maxVolume;
        }
        int level = volumeUp ? volume + volumeStep : volume - volumeStep;
        // The upper bound of twice the maximum caps the boost ratio in applyDeviceVolume at 1.0.
        setVolumeLevel(MathUtil.clamp(level, 0, maxVolume * 2));
    }

    /**
     * Boost takes priority over the level. Otherwise any value above 0 gets the second icon, and 0
     * or below gets the first.
     */
    protected int getVolumeIconRes(float volume, boolean boost) {
        if (boost) {
            return R.drawable.video_ic_player_volume_dialog_3;
        }
        return volume > 0 ? R.drawable.video_ic_player_volume_dialog_2 : R.drawable.video_ic_player_volume_dialog_1;
    }

    /**
     * Initial bar drawable, with the same non-boost colors that updateProgressDrawable uses.
     */
    protected Drawable createProgressDrawable() {
        int dp = 5;
        int radius = DensityUtil.dpToPx(activity, dp);
        return AppUtils.createProgressDrawable(
                0x80FFFFFF,
                ThemeManager.getInstance().getCurrentStyle().getPrimaryColor(),
                radius);
    }

    /**
     * Renders a level and applies it. The bar's max is the device maximum, so in boost the bar
     * shows only the surplus. For example, with maximum 15, step 1 and value 20, the text reads
     * '<label>: 15  +5' and the progress is 5 of 15. At or below the maximum the text shows value
     * / step, so 9 with step 1 shows 9.
     */
    public void setVolumeLevel(int value) {
        if (value > maxVolume) {
            String boostDesc = activity.getString(R.string.cl_volume_boost) + ": " + maxVolume / volumeStep + "  +" + (value - maxVolume) / volumeStep;
            SpannableStringBuilder builder = new SpannableStringBuilder(boostDesc);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(-42183);
            final int length = boostDesc.length();
            // Colors the last four characters. With a one-digit boost count these are two spaces,
            // '+' and the digit ('  +5'). With two digits the span starts one character later ('
            // +15').
            builder.setSpan(foregroundColorSpan, length - 4, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            volumeText.setText(builder);
            volumeSeekBar.setProgress(value - maxVolume);
            updateProgressDrawable(true);
        } else {
            final String strVolume = activity.getString(R.string.cl_volume) + ": "
                    + value / volumeStep;
            volumeText.setText(strVolume);
            volumeSeekBar.setProgress(value);
            updateProgressDrawable(false);
            AudioFocusHelper.getInstance().setVolume(value);
        }
        updateIcon(value);
        applyDeviceVolume(value);
        // Schedules the hide 700 ms after this update. adjustVolume clears any earlier one before
        // calling here.
        volumeSeekBar.postDelayed(hideTask, 700);
    }

    /**
     * Each time the overlay is attached, resets the bar to the device range and the current device
     * volume, with no boost part.
     */
    @Override
    protected void addTo() {
        super.addTo();
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(AudioFocusHelper.getInstance().getVolume());
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Looks up the views the update methods need. Sets the seek row's left margin to 36 dp when
     * the screen is wider than it is tall, otherwise 12 dp.
     */
    @Override
    protected View createView() {
        View layout = activity.getLayoutInflater().inflate(
                R.layout.layout_video_player_volume_tip,
                null);
        volumeIcon = layout.findViewById(R.id.video_play_tip_image);
        volumeText = layout.findViewById(R.id.video_play_tip_text);
        volumeSeekBar = layout.findViewById(R.id.video_play_tip_progress);
        volumeSeekBar.setProgressDrawable(createProgressDrawable());
        seekParent = layout.findViewById(R.id.layout_seek_parent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
        boolean isLandscape =
                ScreenUtil.getScreenWidth(activity) > ScreenUtil.getScreenHeight(activity);
        params.leftMargin =
                isLandscape ? DensityUtil.dpToPx(activity, 36) : DensityUtil.dpToPx(activity, 12);
        return layout;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    /**
     * The window wraps its content in both height and width.
     */
    @Override
    protected int getLayoutHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Reapplies the 36 or 12 dp margin, this time judged from the new orientation rather than
     * screen size. Skipped until createView has set seekParent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (seekParent != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            params.leftMargin = isLandscape ? DensityUtil.dpToPx(activity, 36) : DensityUtil.dpToPx(activity, 12);
        }
    }
}
