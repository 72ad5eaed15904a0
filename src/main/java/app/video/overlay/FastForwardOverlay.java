/*
 * Shows a short "+time" indicator with an animated icon for repeated fast-forward presses; the
 * text is only displayed, and no seek is made here. Each fastForward call shows the overlay, adds
 * one step to a count measured from the position captured on the first press, and schedules a task
 * that, 600 ms later, fades the right-hand frame out over 250 ms and then hides the overlay. hide
 * resets the count, the start position and the first-press flag, so the next press starts a new
 * run. The step length in seconds comes from R.array.fast_time at the index stored in
 * VideoPlayerPrefs.
 */
package app.video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.OvalOverlayRightView;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import util.ToastUtil;

import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;

import task.DelayedTasks;

public class FastForwardOverlay extends BaseOverlay {

    private View overlayView;
    private TextView timeText;
    private ImageView iconImage;
    private OvalOverlayRightView ovalOverlay;
    private FrameLayout rightOverlayFrame;
    private AnimationDrawable frameAnimation;
    private int seekCount = 0;
    /**
     * Set from a press until the fade-out starts, and read by callers through isOverlayShown.
     */
    private ObjectAnimator fadeAnimator;
    private long startPosition = 0;
    private boolean firstPress = true;
    private int stepSeconds = 10;
    private boolean overlayShown;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };

    public FastForwardOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * The frame animation is stopped and the overlay hidden only when the fade finishes, while
     * overlayShown drops as soon as the fade begins.
     */
    private void fadeOut() {
        fadeAnimator = ObjectAnimator.ofFloat(rightOverlayFrame, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(250);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                hide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                overlayShown = false;
            }
        });
        fadeAnimator.start();
    }

    /**
     * Returns false when the step would reach the end of the media, and true otherwise.
     */
    public boolean fastForward() {
        show();
        overlayShown = true;
        rightOverlayFrame.setAlpha(1.0f);
        String text;
        boolean handled = true;
        if (firstPress) {
            firstPress = false;
            startPosition = PlayerManager.getInstance().getPosition();
        }
        seekCount++;
        // For example, a start of 60000 ms, a count of 3 and a 10 s step give a target of 90000
        // ms.
        long targetMs = startPosition + seekCount * stepSeconds * 1000;
        // At or past the duration, the label shows the time left from the start, a toast is shown
        // and the count goes back to 0. firstPress stays false, so the next press counts again
        // from the same start position.
        if (targetMs >= PlayerManager.getInstance().getCurrentItem().getDuration()) {
            text = "[+" + TimeFormatter.formatTime(PlayerManager.getInstance().getCurrentItem().getDuration() - startPosition) + "]";
            ToastUtil.show(activity, R.string.video_play_fast_end);
            seekCount = 0;
            handled = false;
        } else {
            text = "[+" + TimeFormatter.formatTime(seekCount * stepSeconds * 1000) + "]";
        }
        timeText.setText(text);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // The hide task is scheduled again on every press under the key "FastForwardOverlay".
        DelayedTasks.schedule("FastForwardOverlay", hideRunnable, 600);
        return handled;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        overlayView = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_fast_forward, null);
        timeText = overlayView.findViewById(R.id.fast_forward_time_text);
        iconImage = overlayView.findViewById(R.id.fast_forward_image);
        ovalOverlay = overlayView.findViewById(R.id.oval_over_view);
        rightOverlayFrame = overlayView.findViewById(R.id.frame_right_overview);
        frameAnimation = (AnimationDrawable) iconImage.getBackground();
        // The preference value is used as an index into the fast_time array, and that array entry
        // is the step length in seconds.
        stepSeconds = activity.getResources().getIntArray(R.array.fast_time)[VideoPlayerPrefs.getInstance().getFastForwardTime()];
        return overlayView;
    }

    @Override
    public void hide() {
        seekCount = 0;
        startPosition = 0;
        firstPress = true;
        super.hide();
    }

    @Override
    protected boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0x00000000);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
