/*
 * A panel for setting an A-B repeat range during video playback, keeping the range in the shared
 * VideoController. The A and B buttons store the current player position as repeat start and end,
 * and apply, or close while a reset is pending, turns repeat on and swaps the editing row for the
 * reset bar. Reset saves the active range, turns repeat off and returns to editing, so closing
 * then restores that range. Labels follow AbRepeatEvent posts on the main-thread bus while
 * attached, and margins and padding adapt to orientation and system bars.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prisario.music.activity.video.VideoPlayActivity;

import app.theme.ThemeManager;

import event.AbRepeatEvent;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

import mainthread.MainThreadBus;

import util.DensityUtil;
import util.ToastUtil;

import app.audio.VideoController;

import app.player.PlayerManager;

import app.media.util2.TimeFormatter;

public class VideoABView extends FrameLayout implements View.OnClickListener {
    private final LinearLayout resetContainer;
    private final Handler handler = new Handler();
    private VideoPlayActivity activity;
    private boolean hasRepeatRange;
    private int savedRepeatEnd;
    private int savedRepeatStart;
    private TextView repeatBText;
    private TextView repeatAText;
    private TextView applyText;
    private boolean pendingReset = false;

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to VideoPlayActivity, so this view can only be inflated with that
        // activity as its context.
        activity = (VideoPlayActivity) context;
        View.inflate(context, R.layout.layout_video_ab_view, this);

        repeatAText = (TextView) findViewById(R.id.text_repeat_a);
        repeatBText = (TextView) findViewById(R.id.text_repeat_b);
        findViewById(R.id.image_close).setOnClickListener(this);
        findViewById(R.id.text_repeat_a).setOnClickListener(this);
        findViewById(R.id.text_repeat_b).setOnClickListener(this);
        findViewById(R.id.reset_image_close).setOnClickListener(this);
        resetText = (TextView) findViewById(R.id.reset);
        resetText.setOnClickListener(this);
        applyText = (TextView) findViewById(R.id.apply_tv);
        applyText.setOnClickListener(this);
        // Pads start and end by the larger of the left and right system-bar insets so both sides
        // match: left 0 and right 132 pad both by 132. The insets are passed on as received.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ab_parent),
                new androidx.core.view.OnApplyWindowInsetsListener() {

                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        Insets systemInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        int padding = Math.max(systemInset.left, systemInset.right);
                        v.setPaddingRelative(padding, v.getPaddingTop(), padding, v.getPaddingBottom());
                        return insets;
                    }
                });
        resetContainer = (LinearLayout) findViewById(R.id.ll_reset_container);
        displayRootLayout = (LinearLayout) findViewById(R.id.display_root_layout);
        setLeftLayout(displayRootLayout);
        // If repeat is already on, the view opens on the reset bar and snapshots the current
        // range, the same values Reset would save.
        if (VideoController.getInstance().isAbRepeatOn()) {
            displayRootLayout.setVisibility(GONE);
            resetContainer.setVisibility(VISIBLE);
            savedRepeatStart = VideoController.getInstance().getRepeatStart();
            savedRepeatEnd = VideoController.getInstance().getRepeatEnd();
        }
        // Calls the handler directly with the current state so the labels show times or the plain
        // letters before any bus event arrives.
        onABRepeatStateChange(AbRepeatEvent.create(VideoController.getInstance().isAbRepeatOn()));

        int accentColor = ThemeManager.getInstance().getCurrentStyle().getThemeColor();
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setCornerRadius(5);
        selectedDrawable.setColor(accentColor);
        repeatAText.setTextColor(accentColor);
        repeatBText.setTextColor(accentColor);
        resetText.setTextColor(accentColor);

    }

    @Override
    protected void onAttachedToWindow() {
        // Registered only while attached, so range changes made while detached show only after the
        // next event.
        MainThreadBus.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        MainThreadBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                // Without a pending reset this turns repeat off and hides the panel; with one, the
                // range saved by Reset is put back and control falls to the shared apply steps
                // below.
                hasRepeatRange = false;
                if (pendingReset) {
                    VideoController.getInstance().setRepeatStart(savedRepeatStart);
                    VideoController.getInstance().setRepeatEnd(savedRepeatEnd);
                } else {
                    VideoController.getInstance().setAbRepeat(false);
                    activity.setAbRepeatPanelVisible(false);
                    return;
                }
                break;
            case R.id.text_repeat_a:
                // Once B has been set, A may not be after the stored end; before that A is
                // accepted at any position.
                if (hasRepeatRange && PlayerManager.getInstance().getPosition() > VideoController.getInstance()
                        .getRepeatEnd()) {
                    ToastUtil.showToast(activity, R.string.player_ab_repeat_error_msg1);
                    return;
                }
                VideoController.getInstance().setRepeatStart(PlayerManager.getInstance().getPosition());
                repeatAText.setText(TimeFormatter.formatTime(PlayerManager.getInstance().getPosition()));
                // Apply is offered only while playing.
                applyText.setVisibility(PlayerManager.getInstance().isPlaying() ? VISIBLE : GONE);
                return;
            case R.id.text_repeat_b:
                // B is rejected only if it lies before the stored start, so equal positions give a
                // zero-length range.
                if (VideoController.getInstance().getRepeatStart() > PlayerManager.getInstance().getPosition()) {
                    ToastUtil.showToast(activity, R.string.player_ab_repeat_error_msg);
                    return;
                }
                hasRepeatRange = true;
                repeatBText.setText(TimeFormatter.formatTime(PlayerManager.getInstance().getPosition()));
                VideoController.getInstance().setRepeatEnd(PlayerManager.getInstance().getPosition());
                applyText.setVisibility(PlayerManager.getInstance().isPlaying() ? VISIBLE : GONE);
                return;
            case R.id.reset_image_close:
                // The exit toast shows only if repeat was on; either way repeat is turned off, the
                // panel hidden and both local flags cleared.
                if (VideoController.getInstance().isAbRepeatOn()) {
                    ToastUtil.showToast(activity, R.string.player_ab_repeat_exit);
                }
                VideoController.getInstance().setAbRepeat(false);
                activity.setAbRepeatPanelVisible(false);
                hasRepeatRange = false;
                pendingReset = false;
                return;
            case R.id.reset:
                // Saves the active range before turning repeat off, so image_close can restore it
                // while this flag is set.
                pendingReset = true;
                savedRepeatStart = VideoController.getInstance().getRepeatStart();
                savedRepeatEnd = VideoController.getInstance().getRepeatEnd();
                VideoController.getInstance().setAbRepeat(false);
                displayRootLayout.setVisibility(VISIBLE);
                resetContainer.setVisibility(GONE);
                hasRepeatRange = false;
                repeatAText.setText("A");
                repeatBText.setText("B");
                applyText.setVisibility(GONE);
                return;
            case R.id.apply_tv:
                break;
            default:
                return;
        }
        // Reached only from apply_tv and from image_close with a pending reset; every other branch
        // returns earlier.
        VideoController.getInstance().setAbRepeat(true);
        displayRootLayout.setVisibility(GONE);
        resetContainer.setVisibility(VISIBLE);
    }

    private TextView resetText;

    /**
     * Returns to the editing row without touching VideoController, so the stored range and repeat
     * flag keep their values.
     */
    public void resetView() {
        displayRootLayout.setVisibility(VISIBLE);
        resetContainer.setVisibility(GONE);
        pendingReset = false;
        hasRepeatRange = false;
        applyText.setVisibility(PlayerManager.getInstance().isPlaying() ? VISIBLE : GONE);
    }

    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
    private LinearLayout displayRootLayout;

    /**
     * The times come from the controller, not the event; the event only chooses between times and
     * the plain letters.
     */
    @Subscribe
    public void onABRepeatStateChange(AbRepeatEvent event) {
        repeatAText.setText(
                event.isRepeat() ? TimeFormatter.formatTime(VideoController.getInstance().getRepeatStart()) : "A");
        repeatBText.setText(
                event.isRepeat() ? TimeFormatter.formatTime(VideoController.getInstance().getRepeatEnd()) : "B");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setTipsBarVisibility(boolean visibility) {
        // Has an effect only while repeat is on; otherwise the call is ignored.
        if (VideoController.getInstance().isAbRepeatOn()) {
            resetContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (displayRootLayout != null) {
            setLeftLayout(displayRootLayout);
        }
    }

    /**
     * The cast uses FrameLayout's LayoutParams, so the given layout's parent must supply them; its
     * right margin becomes 24 dp in portrait and 100 dp in any other orientation.
     */
    public void setLeftLayout(LinearLayout leftLayout) {
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT;
        LayoutParams layoutParams = (LayoutParams) leftLayout.getLayoutParams();
        layoutParams.rightMargin = isPortrait ? DensityUtil.dp2px(activity, 24.0F) : DensityUtil.dp2px(activity, 100.0F);
        leftLayout.setLayoutParams(layoutParams);
    }
}
