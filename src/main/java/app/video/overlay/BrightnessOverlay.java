/*
 * Shows a brightness tip with an icon, a percentage label and a progress bar, and applies
 * brightness as a window override. The bar is the source of the level. addTo sets the bar from the
 * current window or system brightness. adjustByDelta then steps from the bar's value, clamps the
 * result to 0..1, updates the label and icon, and writes the value to the window and to
 * VideoPlayerPrefs. The right margin of the tip follows orientation, both when the view is created
 * and on configuration changes.
 */
package app.video.overlay;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.SeekBarNoThumb;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.media.util.AppUtils;
import app.media.util2.VideoPlayerPrefs;
import app.theme.ThemeManager;

import media.player.hd.video.player.R;

import util.DebugConfig;
import util.DensityUtil;
import util.ScreenUtil;

import math.MathUtil;

public class BrightnessOverlay extends BaseOverlay {


    private TextView tipText;
    private SeekBarNoThumb progressBar;
    private ImageView brightnessIcon;
    private View tipView;
    private LinearLayout seekParent;

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected void addTo() {
        super.addTo();
        // The bar is synced on every attach; for example, a window override of 0.4 with a max of
        // 100 gives progress 40.
        progressBar.setProgress((int) (getCurrentBrightness() * progressBar.getMax()));
    }

    protected int getBrightnessIconRes(float ratio) {
        // Only values strictly below half use the low icon, so exactly 0.5 picks the high icon.
        boolean isLow = ratio < 0.5f;
        return isLow ? R.drawable.video_ic_player_brightness_low : R.drawable.video_ic_player_brightness_high;
    }

    protected float getCurrentBrightness() {
        float brightness = -1f;

        // Try to get brightness from window attributes
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // The value is scaled to 0..255, so the window's no-override value of -1 becomes
                // -255, which the next check detects.
                brightness = lp.screenBrightness * 255f;
            }
        }

        // If the window has no brightness override, read the system setting
        if (brightness == -255f) {
            try {
                // The system setting is read as an int, with a default of 1 if it is missing.
                brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }
            }
        }

        // Final fallback if all methods fail
        if (brightness == -1f) {
            brightness = 0f;
        }

        // The result is normalised by 255; for example, a system value of 128 gives about 0.502.
        return brightness / 255f;
    }

    protected Drawable createProgressDrawable() {
        int radius = DensityUtil.dp2px(activity, 5);

        // The track is half-transparent white, the progress uses the theme's accent colour, and
        // the corners are 5 dp.
        return AppUtils.createProgressDrawable(0x80FFFFFF & 0xFFFFFFFF, ThemeManager.getInstance().getCurrentStyle().getAccentColor(),
                radius);
    }

    /**
     * Returns the window override directly on a 0..1 scale, or the system setting divided by 255
     * when the window has no override, or 0 when nothing could be read.
     */
    public static float getScreenBrightness(Activity activity) {
        float brightness = -1f;

        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                brightness = lp.screenBrightness;
            }
        }

        if (brightness == -1f) {
            try {
                brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1) / 255f;
            } catch (Exception e) {
                if (DebugConfig.enabled) e.printStackTrace();
            }
        }

        return brightness != -1f ? brightness : 0f;
    }

    /**
     * Sets the value as this window's brightness override and stores it in VideoPlayerPrefs.
     */
    protected void applyBrightness(float orientation, float brightness) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
                VideoPlayerPrefs.getInstance().setBrightness(brightness);
            }
        }
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
                VideoPlayerPrefs.getInstance().setBrightness(brightness);
            }
        }
    }

    /**
     * Negative values, including the no-override value -1, are ignored instead of applied.
     */
    public void adjustBrightness(Activity activity, float brightness) {
        if (brightness >= 0) {
            setScreenBrightness(activity, brightness);
        }
    }

    public void adjustByDelta(float delta) {
        // show() runs first so that progressBar, tipText and brightnessIcon exist before they are
        // read.
        show();

        // For example, progress 40 of max 100 with delta 0.25 gives 0.65, shown as 65%; a delta of
        // -0.5 clamps to 0 and shows Off.
        float normalized = (float) progressBar.getProgress() / progressBar.getMax();
        float updated = normalized + delta;

        float clamped = MathUtil.clamp(updated, 0f, 1f);

        // Update UI
        progressBar.setProgress((int) (clamped * progressBar.getMax()));
        // The percentage is truncated, so 0.009 shows Off on the label while the window still
        // receives 0.009.
        int percentage = (int) (clamped * 100);
        String label;
        if (percentage == 0) {
            label = activity.getString(R.string.cl_brightness) + ": " + activity.getString(R.string.off);
        } else {
            label = activity.getString(R.string.cl_brightness) + ": " + percentage + "%";
        }
        applyBrightness(delta, clamped);
        tipText.setText(label);

        int iconRes = getBrightnessIconRes(clamped);
        // The hide branch is reached only when an override of getBrightnessIconRes returns 0.
        if (iconRes != 0) {
            brightnessIcon.setImageResource(iconRes);
        } else {
            brightnessIcon.setVisibility(View.GONE);
        }


    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        tipView = activity.getLayoutInflater().inflate(R.layout.layout_video_player_brightness_tip, null);
        brightnessIcon = tipView.findViewById(R.id.video_play_tip_image);
        tipText = tipView.findViewById(R.id.video_play_tip_text);

        progressBar = tipView.findViewById(R.id.video_play_tip_progress);
        progressBar.setProgressDrawable(createProgressDrawable());

        seekParent = tipView.findViewById(R.id.layout_seek_parent);
        FrameLayout.LayoutParams tipParams = ((FrameLayout.LayoutParams) seekParent.getLayoutParams());
        // The right margin is 36 dp when the screen is wider than it is tall, and 12 dp otherwise.
        tipParams.rightMargin = DensityUtil.dp2px(activity, ScreenUtil.getScreenWidth(activity) > ScreenUtil.getScreenHeight(activity) ? 36 : 12);
        return tipView;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // No background drawable is set on the tip view.
        return null;
    }

    @Override
    protected int getLayoutHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutWidth() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (seekParent != null) {
            FrameLayout.LayoutParams tipParams = ((FrameLayout.LayoutParams) seekParent.getLayoutParams());
            tipParams.rightMargin = DensityUtil.dp2px(activity, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 36 : 12);
        }
    }

}
