/*
 * Shows a left-side rewind indicator for bursts of taps. Each rewind() call counts a tap, shows
 * the accumulated step as a negative time label, starts the frame animation and posts a hide task
 * 600 ms later. The first tap of a burst records the player position as the base. When the hide
 * task runs, fadeOut() fades the frame over 250 ms, clears the rewinding flag as the fade starts,
 * then stops the animation and calls hide(). hide() resets the tap count, base and first-press
 * flag for the next burst. The step size comes from a resource array indexed by the saved
 * fast-forward preference.
 */
package app.video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;

import com.prisario.mediaplayer.view.OvalOverlayLeftView;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import task.DelayedTasks;

import util.ToastUtil;

public class RewindOverlay extends BaseOverlay {


    private View overlayView;
    private TextView rewindTimeText;
    private ImageView rewindImage;
    private AnimationDrawable rewindAnimation;
    private OvalOverlayLeftView ovalOverlay;
    private FrameLayout leftOverlayFrame;
    private ObjectAnimator fadeAnimator;
    /**
     * True from a tap until the fade-out animation starts; exposed through isRewinding().
     */
    private boolean rewinding;
    /**
     * Taps in the current burst; multiplied by stepSeconds to give the total rewind shown.
     */
    private int pressCount = 0;
    /**
     * Position captured on the first tap of a burst and compared against millisecond step totals.
     */
    private long basePosition = 0;
    /**
     * Marks the next tap as the start of a burst; hide() sets it back to true.
     */
    private boolean firstPress = true;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };
    /**
     * Seconds per tap; stays 10 until createView() reads the preference.
     */
    private int stepSeconds = 10;

    public RewindOverlay(VideoPlayActivity context) {
        super(context);
    }

    private void fadeOut() {
        // A new animator is built on each call, animating the frame's alpha from fully opaque to
        // transparent.
        fadeAnimator = ObjectAnimator.ofFloat(this.leftOverlayFrame, "alpha", 1.0f, 0.0f);
        this.fadeAnimator.setDuration(250L);
        this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The frame animation is stopped only once the fade ends, so it keeps playing
                // while fading.
                if (RewindOverlay.this.rewindAnimation != null) {
                    RewindOverlay.this.rewindAnimation.stop();
                }
                hide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Cleared at the start of the fade, so isRewinding() already reports false during
                // the 250 ms fade.
                rewinding = false;
            }
        });

        fadeAnimator.start();
    }

    // Each repeated tap adds one step; returns false once the step would pass the start of the video
    public boolean rewind() {
        show();
        rewinding = true;
        // Restores full opacity in case an earlier fade left the frame transparent.
        leftOverlayFrame.setAlpha(1.0f);
        if (firstPress) {
            firstPress = false;
            // Later taps in the burst keep this base, so the label grows by one step per tap.
            basePosition = PlayerManager.getInstance().getPosition();
        } else {
            if (hideRunnable != null) {
                overlayView.removeCallbacks(hideRunnable);
            }
        }
        pressCount++;
        String text;
        boolean canFastRewind;
        // Example: with stepSeconds 10 and basePosition 25000, taps 1 and 2 show 10000 and 20000
        // and return true; tap 3 reaches 30000, so the label shows the whole base, the start toast
        // appears and false is returned.
        if (basePosition - stepSeconds * pressCount * 1000 <= 0) {
            canFastRewind = false;
            text = "[-" + TimeFormatter.formatTime(basePosition) + "]";
            ToastUtil.show(activity, R.string.video_play_rewind_start);
        } else {
            canFastRewind = true;
            text = "[-" + TimeFormatter.formatTime(stepSeconds * pressCount * 1000) + "]";
        }
        rewindTimeText.setText(text);
        if (rewindAnimation != null) {
            rewindAnimation.start();
        }
        // Posted under the key RewindOverlay; if no further tap arrives within 600 ms the runnable
        // starts the fade-out.
        DelayedTasks.postDelayed("RewindOverlay", hideRunnable, 600L);
        return canFastRewind;
    }

    public boolean isRewinding() {
        return rewinding;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        this.overlayView = inflater.inflate(R.layout.layout_video_overlay_rewind, null);
        this.rewindTimeText = (TextView) overlayView.findViewById(R.id.rewind_time_text);
        this.rewindImage = (ImageView) overlayView.findViewById(R.id.rewind_image);
        this.ovalOverlay = (OvalOverlayLeftView) overlayView.findViewById(R.id.oval_over_view);
        this.rewindAnimation = (AnimationDrawable) this.rewindImage.getBackground();
        this.leftOverlayFrame = (FrameLayout) overlayView.findViewById(R.id.frame_left_overview);
        // Index into the fast_time array taken from VideoPlayerPrefs, so the step follows the
        // user's fast-forward setting.
        stepSeconds = activity.getResources().getIntArray(R.array.fast_time)[VideoPlayerPrefs.getInstance().getFastForwardTime()];
        return overlayView;
    }

    @Override
    public void hide() {
        // Resetting the burst state before super.hide() means the next rewind() starts a new burst
        // from the current position.
        pressCount = 0;
        basePosition = 0;
        firstPress = true;
        super.hide();
    }

    @Override
    protected boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    protected Drawable createBackground() {
        // A ColorDrawable with colour 0, which is fully transparent.
        return new ColorDrawable(0);
    }

}
