/*
 * Shows a speed badge while the player is long-pressed. onLongPressStart saves the current
 * playback speed, calls VideoController.refreshSpeed, shows the badge with the long-press speed
 * option from preferences, starts the Lottie animation and vibrates briefly. restoreSpeed puts the
 * saved speed back, hides the badge and cancels the animation, but only while the badge is
 * showing. The badge's top margin depends on orientation, both when the view is created and on
 * configuration changes.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;
import util.ViewUtil;

import app.audio.VideoController;
import app.media.util2.VibratorUtil;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;

public class DoubleSpeedOverlay extends BaseOverlay {
    private TextView speedText;
    private float speed;
    private Vibrator vibrator;
    private LottieAnimationView lottieView;
    private LinearLayout rootLayout;

    public DoubleSpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private boolean canDoubleSpeed() {
        // Vibration happens only when the long-press vibrate preference is on and the player is
        // currently playing.
        return VideoPlayerPrefs.getInstance().isLongPressVibrate() && PlayerManager.getInstance().isPlaying();
    }

    public void restoreSpeed() {
        // If the badge is not showing, nothing is applied, so a second restore or a restore
        // without a long press does nothing.
        if (isShowing()) {
            VideoController.getInstance().setPlaybackSpeed(speed, false);
            hide();
            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
        }
    }

    protected Drawable createSpeedBackground() {
        int radius = DensityUtil.dp2px(activity, 20);
        GradientDrawable backGroundDrawable = new GradientDrawable();
        backGroundDrawable.setColor(0xE61C1C1C);
        backGroundDrawable.setCornerRadius(radius);
        return backGroundDrawable;
    }

    public void onLongPressStart() {
        // The speed is saved before refreshSpeed so that restoreSpeed can return to it.
        speed = VideoController.getInstance().getPlaybackSpeed();
        VideoController.getInstance().refreshSpeed();
        show();
        // The preference value is followed by an x and inserted into the tip string.
        String speedStr = (VideoPlayerPrefs.getInstance().getVideoLongPressSpeedOption()) + "x";
        speedText.setText(activity.getResources().getString(R.string.long_press_double_speed_tip, speedStr));
        // The vibrator is created once and reused for later long presses.
        if (vibrator == null) {
            vibrator = VibratorUtil.createVibrator(activity);
        }
        if (lottieView != null) {
            lottieView.playAnimation();
        }
        vibrateBriefly();
    }

    public void vibrateBriefly() {
        if (canDoubleSpeed()) {
            VibratorUtil.vibrate(50, vibrator);
        }
    }

    @Override
    protected View createView() {
        View icon = activity.getLayoutInflater().inflate(R.layout.double_speed_overlay_layout, null);
        rootLayout = icon.findViewById(R.id.root);
        speedText = icon.findViewById(R.id.tv_speed);

        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // The top margin is 100 dp in portrait and 48 dp otherwise; onConfigurationChanged repeats
        // this using the new orientation.
        rootParams.topMargin = DensityUtil.dp2px(activity, ScreenUtil.isPortrait(activity) ? 100 : 48);
        rootLayout.setLayoutParams(rootParams);
        ViewUtil.setBackground(rootLayout, createSpeedBackground());
        lottieView = icon.findViewById(R.id.lottie);
        return icon;
    }

    @Override
    protected Drawable createBackground() {
        int radius = DensityUtil.dp2px(activity, 4);
        GradientDrawable background = new GradientDrawable();
        // A transparent full-size background leaves only the dark rounded badge on rootLayout
        // visible.
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(radius);
        return background;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (rootLayout != null) {
            LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            rootParams.topMargin = DensityUtil.dp2px(activity, newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 100 : 48);
            // setLayoutParams is called again so the changed margin takes effect.
            rootLayout.setLayoutParams(rootParams);
        }
        super.onConfigurationChanged(newConfig);
    }
}
