/*
 * Builds the on-screen video controls as a FrameLayout: it inflates the controls layout, finds the
 * title, time, speed, seek and button views, and routes their clicks, touches and drags into
 * PlayerManager, VideoController and the hosting activity. Visibility is driven by overlayShown,
 * seeking and the controller's lock state, with a 3-second hideRunnable that hides the controls
 * again while playback runs. Player state arrives through @Subscribe handlers that rewrite labels
 * and bars; onAttachedToWindow replays the current state through those same handlers before
 * registering with MainThreadBus. Each show or hide sends a PlayState with measured insets to
 * AudioController, which the constructor registers with and onDetachedFromWindow unregisters from.
 */
package com.prisario.music.model.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import buffer.BufferingProgressEvent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.mediaplayer.model.video.ContinuePlayView;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.ConfigurationListener;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.state.PlayState;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.player.fragment.VideoPlayMenuFragment;

import gesture.RepeatTouchListener;

import musicevent.MusicChangedEvent;

import event.RepeatMarkEvent;
import event.AbRepeatEvent;
import event.FastForwardEvent;
import event.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import event.RotateEvent;
import event.SpeedChangeEvent;

import eventbus.Subscribe;

import java.util.List;

import media.player.hd.video.player.R;

import app.video.overlay.OverlayAnimator;

import app.player.PlayerManager;
import app.playmode.PlayModes;

import util.AppSettings;
import executor.BackgroundExecutor;
import util.DensityUtil;
import util.DrawableUtils;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

import app.audio.AudioController;
import app.audio.AudioFocusHelper;
import app.audio.VideoController;

import app.media.util2.MediaHelper;
import app.media.util2.OverlayPermission;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;
import app.media.util2.VideoViewHelper;

import app.media.util.ClickThrottle;
import app.media.util.WindowInsetsUtils;

import mainthread.MainThreadBus;

import res.DrawableLoader;

/**
 * Serves as the single click listener for every button, the repeat listener for both rewind and
 * fast forward, the seek listener for the main bar, and the tag interpreter for the buffer bar.
 */
public class VideoOverlayView extends FrameLayout implements ConfigurationListener,
        View.OnClickListener, RepeatTouchListener.Listener,
        SeekBar2.OnSeekListener, TagInterpreter {

    /**
     * Runs the show, hide and bottom-only animations; its pending animations are cancelled on
     * touch down and on every showControls call.
     */
    private OverlayAnimator overlayHelper;
    /**
     * Cast from the constructor's context, so the view must be inflated with a VideoPlayActivity
     * context or the constructor throws ClassCastException.
     */
    private VideoPlayActivity activity;
    private View abContainer;
    private View leftView;
    private View topView;
    private View rightView;
    /**
     * Null until setDisplayView is called. It is hidden whenever the controls or the seeking bar
     * are shown and made visible again when they hide.
     */
    private VideoDisplayView displayView;
    /**
     * Set by onMediaPrepared; onProgressChanged and onRepeat read its duration, so they depend on
     * an item having been prepared, which onAttachedToWindow ensures by calling onMediaPrepared
     * first.
     */
    private MediaItem mediaItem;
    /**
     * Injected through setController; while it is null, isLocked reports false.
     */
    private VideoPlayController controller;


    /**
     * True after showControls or exitSeekingMode, false after setControlsHidden. onClick reads it
     * so that a tap on a hidden, unlocked overlay only reveals the controls and does not trigger
     * the tapped button.
     */
    private boolean overlayShown = false;
    /**
     * True between startSeeking and endSeeking or exitSeekingMode; while set, the speed label and
     * bottom button row are hidden and notifyDisplayChanged reports a bottomInset of 0.
     */
    private boolean seeking = false;
    private boolean tipsShown = false;
    /**
     * Indexed by the aspect ratio mode, in the same order as ratioNames; its length of 8 is the
     * wrap point for the scale button, so mode 7 steps to 8 and wraps to 0.
     */
    private int[] ratioIcons = {R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill, R.drawable.video_vector_ratio_original, R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169, R.drawable.video_vector_ratio_43, R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};
    private int[] ratioNames = {R.string.best_fit, R.string.fill, R.string.ratio_original, R.string.ratio189, R.string.ratio169, R.string.ratio43, R.string.fit_horizontal, R.string.fit_vertical};


    private ConstraintLayout bottomController; //底部的控制界面,包含进度栏与影像关联控制
    /**
     * The button row inside bottomController; startSeeking hides it so that only the bar and times
     * remain.
     */
    private View bottomView;
    private VideoABView abView;
    private TextView titleView;
    private TextView currentTimeView;
    private TextView maxTimeView;
    private TextView residueTimeView;
    /**
     * Shows one of two time labels, picked by the saved play-time index (0 or 1); landTimeSwitcher
     * mirrors it for the landscape layout.
     */
    private ViewSwitcher timeSwitcher;
    private TextView landResidueTimeView;
    private ViewSwitcher landTimeSwitcher;
    private TextView landCurrentTimeView;
    private TextView landMaxTimeView;
    private TextView speedView;
    private TextView landSpeedView;
    private SeekBar2 seekBar;
    /**
     * Display-only bar stacked under seekBar: it is disabled, draws no thumb, and shows the
     * buffering percentage from onCustomEvent.
     */
    private SeekBar2 bufferSeekBar;
    private ImageView playButton;
    private ImageView lockedButton;
    private ImageView volumeButton;
    private LinearLayout timingParent;
    private ImageView timingIcon;
    private TextView timingText;
    private ImageView rotateButton;
    private ImageView scaleButton;
    private ImageView rewindIcon;
    private ImageView fastIcon;
    private ContinuePlayView continuePlayView;


    /**
     * The order of the steps matters: continuePlayView must be found before
     * setControlsBottomMargin reads its layout params, and the theme is applied only after the
     * seek bars exist so their tags can be styled.
     */
    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (VideoPlayActivity) context;
        View.inflate(context, R.layout.layout_video_overlay_controller, this);
        overlayHelper = new OverlayAnimator(this);
        leftView = findViewById(R.id.video_overlay_Left);
        topView = findViewById(R.id.top_parent);
        rightView = findViewById(R.id.video_overlay_right);
        bottomController = findViewById(R.id.video_overlay_bottom);
        abContainer = findViewById(R.id.fl_bottom_ab);
        WindowInsetsUtils.applySidePaddingWithTop(topView);
        WindowInsetsUtils.applyStartOrEndPadding(leftView, true);
        WindowInsetsUtils.applyStartOrEndPadding(rightView, false);
        WindowInsetsUtils.applySidePaddingWithBottom(bottomController);
        bottomView = findViewById(R.id.video_overlay_bottom_controller);
        abView = findViewById(R.id.video_ab_view);
        titleView = findViewById(R.id.video_overlay_title);
        currentTimeView = findViewById(R.id.video_overlay_current_time);
        maxTimeView = findViewById(R.id.video_overlay_max_time);
        residueTimeView = findViewById(R.id.video_overlay_residue_time);
        timeSwitcher = findViewById(R.id.time_switcher);
        timeSwitcher.setInAnimation(activity, R.anim.fade_in);
        timeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        // Both switchers start on the same saved child so portrait and landscape agree from the
        // first frame.
        timeSwitcher.setDisplayedChild(VideoPlayerPrefs.getInstance().getPlayTimeShowIndex());
        timeSwitcher.setOnClickListener(view -> switchTimeDisplay(false));
        landResidueTimeView = findViewById(R.id.land_video_overlay_residue_time);
        landTimeSwitcher = findViewById(R.id.land_time_switcher);
        landTimeSwitcher.setInAnimation(activity, R.anim.fade_in);
        landTimeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        landTimeSwitcher.setDisplayedChild(VideoPlayerPrefs.getInstance().getPlayTimeShowIndex());
        landTimeSwitcher.setOnClickListener(view -> switchTimeDisplay(true));
        landCurrentTimeView = findViewById(R.id.land_video_overlay_current_time);
        landMaxTimeView = findViewById(R.id.land_video_overlay_max_time);
        speedView = findViewById(R.id.video_overlay_speed);
        speedView.setOnClickListener(this);
        // Only the speed setting decides visibility here; layoutForOrientation later narrows it to
        // the label that belongs to the current orientation.
        speedView.setVisibility(AppSettings.isSpeedEnabled() ? VISIBLE : GONE);
        landSpeedView = findViewById(R.id.land_video_overlay_speed);
        landSpeedView.setOnClickListener(this);
        landSpeedView.setVisibility(AppSettings.isSpeedEnabled() ? VISIBLE : GONE);
        seekBar = findViewById(R.id.video_overlay_seek);
        seekBar.setOnSeekBarChangeListener(this);
        bufferSeekBar = findViewById(R.id.video_overlay_buffer_seek);
        bufferSeekBar.setEnabled(false);
        bufferSeekBar.setDrawThumb(false);
        // Passing this as the interpreter makes interpretTag style the bar tagged "buffer_bar".
        ThemeManager.getInstance().applyInterpreter(bufferSeekBar, this);
        playButton = findViewById(R.id.video_overlay_play);
        playButton.setOnClickListener(this);
        lockedButton = findViewById(R.id.video_overlay_locked);
        lockedButton.setOnClickListener(this);

        // keep the lock button clear of the system bars on the wider side
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Uses the wider of the two sides, so a landscape screen with a 132 px navigation bar
            // on the right and none on the left gets a 132 px end margin; the insets are returned
            // unchanged.
            int margin = Math.max(insets.left, insets.right);
            LayoutParams layoutParams = (LayoutParams) lockedButton.getLayoutParams();
            layoutParams.setMarginEnd(margin);
            lockedButton.setLayoutParams(layoutParams);
            return windowInsets;
        });


        volumeButton = findViewById(R.id.video_overlay_volume);
        volumeButton.setOnClickListener(this);
        timingParent = findViewById(R.id.video_overlay_timing_parent);
        timingIcon = findViewById(R.id.video_overlay_timing);
        timingText = findViewById(R.id.tv_timing);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        rotateButton = findViewById(R.id.video_overlay_rotate);
        rotateButton.setOnClickListener(this);
        VideoViewHelper.updateRotateIcon(rotateButton);
        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        scaleButton = findViewById(R.id.video_overlay_scale);
        scaleButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);
        rewindIcon = findViewById(R.id.video_overlay_rewind);
        // Rewind and fast forward both report to onRepeat, which tells them apart by view id.
        rewindIcon.setOnTouchListener(new RepeatTouchListener(this));
        fastIcon = findViewById(R.id.video_overlay_fast_forward);
        fastIcon.setOnTouchListener(new RepeatTouchListener(this));
        // The saved fast-forward index selects the icon pair here and the step length in onRepeat,
        // so icons and jump size stay matched.
        updateSeekIcons(VideoPlayerPrefs.getInstance().getFastForwardTime());
        onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
        continuePlayView = findViewById(R.id.contine_play);
        continuePlayView.setActivity(activity);
        continuePlayView.hide();
        // isOverlayShown is still false at this point, so the continue-play view starts with the
        // 16 dp bottom margin.
        setControlsBottomMargin(isOverlayShown());
        // Paired with the unregister call in onDetachedFromWindow.
        AudioController.getInstance().register(this);
    }

    /**
     * Flips the saved index between 0 and 1 and advances only the tapped switcher; a ViewSwitcher
     * holds two children, so showNext alternates them. The other switcher catches up in
     * toggleTimeSwitchers.
     */
    private void switchTimeDisplay(final boolean isLandTime) {
        VideoPlayerPrefs.getInstance().setPlayTimeShowIndex(VideoPlayerPrefs.getInstance().getPlayTimeShowIndex() == 0 ? 1 : 0);
        if (isLandTime) {
            landTimeSwitcher.showNext();
        } else {
            timeSwitcher.showNext();
        }
    }

    /**
     * Shows only the switcher for the current orientation and copies the displayed child from the
     * one being hidden, so the user's choice survives rotation.
     */
    private void toggleTimeSwitchers(boolean isLandscape) {
        landTimeSwitcher.setVisibility(isLandscape ? VISIBLE : GONE);
        timeSwitcher.setVisibility(isLandscape ? GONE : VISIBLE);
        if (isLandscape) {
            landTimeSwitcher.setDisplayedChild(this.timeSwitcher.getDisplayedChild());
        } else {
            timeSwitcher.setDisplayedChild(landTimeSwitcher.getDisplayedChild());
        }
    }

    /**
     * Cloning the current constraints keeps every other rule in bottomController and only rewires
     * the seek bar. In landscape the bar spans from the landscape current-time label to the
     * landscape time switcher; in portrait it spans from the parent's start to the speed label.
     */
    private void layoutForOrientation(final boolean isLandscape) {
        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(bottomController);
        constraintSet.connect(seekBar.getId(), ConstraintSet.START, isLandscape ? landCurrentTimeView.getId() : bottomController.getId(),
                isLandscape ? ConstraintSet.END : ConstraintSet.START, 0);
        constraintSet.connect(seekBar.getId(), ConstraintSet.END, isLandscape ? landTimeSwitcher.getId() : speedView.getId(), ConstraintSet.START, 0);
        constraintSet.connect(seekBar.getId(), ConstraintSet.TOP, bottomController.getId(), ConstraintSet.TOP, 0);
        constraintSet.applyTo(bottomController);
        landCurrentTimeView.setVisibility(isLandscape ? VISIBLE : GONE);
        currentTimeView.setVisibility(isLandscape ? GONE : VISIBLE);
        // With speed disabled both labels stay gone whatever the orientation; otherwise only the
        // label for the current layout is shown.
        if (!AppSettings.isSpeedEnabled()) {
            speedView.setVisibility(GONE);
            landSpeedView.setVisibility(GONE);
        } else {
            speedView.setVisibility(isLandscape ? GONE : VISIBLE);
            landSpeedView.setVisibility(isLandscape ? VISIBLE : GONE);
        }
        toggleTimeSwitchers(isLandscape);
    }

    /**
     * Reads the same index from two parallel typed arrays, one for fast-forward and one for rewind
     * icons; a missing entry yields resource id 0. Each TypedArray is recycled after use, as the
     * Android API requires.
     */
    private void updateSeekIcons(int index) {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.forword_id);
        fastIcon.setImageResource(typedArray.getResourceId(index, 0));
        typedArray.recycle();
        typedArray = getResources().obtainTypedArray(R.array.rewind_id);
        rewindIcon.setImageResource(typedArray.getResourceId(index, 0));
        typedArray.recycle();
    }

    /**
     * The continue-play prompt sits flush (0) while controls are shown and 16 dp up from the
     * bottom while they are hidden.
     */
    private void setControlsBottomMargin(boolean overlayShown) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) continuePlayView.getLayoutParams();
        layoutParams.bottomMargin = overlayShown ? 0 : DensityUtil.dp2px(activity, 16);
        continuePlayView.setLayoutParams(layoutParams);
    }

    /**
     * Last values sent in a PlayState; written only inside notifyDisplayChanged's task.
     */
    private int topInset;
    private int bottomInset;

    /**
     * Runs on the main thread, waiting 100 ms when postDelayed is set. topInset is the
     * distance from the bottom controller's top edge to the screen bottom; for example, a 2400 px
     * screen with the controller at y 2100 gives 300. bottomInset is the top bar's height minus
     * its top padding, or 0 while seeking.
     */
    private void notifyDisplayChanged(final boolean show, boolean postDelayed, final boolean compute) {
        // Measurements are taken inside the posted task rather than immediately, so they are read
        // after the current call returns; showControls is the only caller that asks for the 100 ms
        // delay.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                bottomController.getLocationOnScreen(location);
                topInset = ScreenUtil.getScreenHeight(activity) - location[1];
                bottomInset = seeking ? 0 : topView.getMeasuredHeight() - topView.getPaddingTop();
                // compute is true only when called from onConfigurationChanged; every other caller
                // passes false.
                AudioController.getInstance().setPlayState(PlayState.of(show, bottomInset, topInset, compute));
            }
        }, postDelayed ? 100 : 0);
    }

    /**
     * Decides between the landscape and portrait versions of the speed and time labels: landscape
     * counts only when the activity is not in multi-window mode.
     */
    private boolean isFullscreenLayout() {
        return ScreenUtil.isLandscape(activity) && !activity.isMultiWindowMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouchActivity(event);
        return super.dispatchTouchEvent(event);
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    /**
     * Brings the overlay groups back only when it was hidden, and animates them only when
     * postDelayed is true. The rest always runs, so calling it while already shown just restarts
     * the 3-second hide timer (armed only while playing) and re-sends the display state.
     */
    public void showControls(boolean postDelayed) {
        if (!overlayShown) {
            setVisibility(VISIBLE);
            topView.setVisibility(VISIBLE);
            bottomController.setVisibility(VISIBLE);
            bottomView.setVisibility(VISIBLE);
            if (isFullscreenLayout()) {
                landSpeedView.setVisibility(AppSettings.isSpeedEnabled() ? VISIBLE : GONE);
            } else {
                speedView.setVisibility(AppSettings.isSpeedEnabled() ? VISIBLE : GONE);
            }
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
            abView.setTipsBarVisibility(true);
            if (postDelayed) {
                overlayHelper.showAll();
            }
        }
        overlayShown = true;
        updateSeekBarLayout();
        overlayHelper.cancelAnimations();
        // Removing before posting keeps at most one pending hide, so repeated calls cannot queue
        // several.
        removeCallbacks(hideRunnable);
        if (PlayerManager.getInstance().isPlaying()) {
            postDelayed(hideRunnable, 3000);
        }
        if (displayView != null) {
            displayView.setVisibility(GONE);
        }
        setControlsBottomMargin(true);
        notifyDisplayChanged(true, true, false);
    }

    /**
     * Posted 3000 ms after showing or touching; sets the fullscreen flags and hides the controls
     * with animation.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            VideoViewHelper.setFullscreenFlags(activity, true);
            setControlsHidden(true);
        }
    };

    /**
     * The animated path leaves the view changes to overlayHelper.hideAll; the direct path hides
     * each group itself, hides the lock button only while locked, and moves the continue-play
     * prompt down. Both paths clear overlayShown, drop any pending hide, show the display view and
     * send a PlayState of zeros.
     */
    public void setControlsHidden(boolean animated) {
        if (animated) {
            overlayHelper.hideAll();
        } else {
            topView.setVisibility(GONE);
            leftView.setVisibility(GONE);
            rightView.setVisibility(GONE);
            bottomController.setVisibility(GONE);
            abView.setTipsBarVisibility(false);
            if (isLocked()) {
                lockedButton.setVisibility(GONE);
            }
            setControlsBottomMargin(false);
            VideoViewHelper.setFullscreenFlags(activity, true);
        }
        overlayShown = false;
        removeCallbacks(hideRunnable);
        if (displayView != null) {
            displayView.setVisibility(VISIBLE);
        }
        AudioController.getInstance().setPlayState(PlayState.of(false, 0, 0, false));
    }

    public boolean isLocked() {
        return controller != null && controller.isLocked();
    }

    /**
     * A finger down cancels animations and the pending hide so the controls stay up while touched;
     * lifting re-arms the 3-second hide whether or not playback is running.
     */
    protected void onTouchActivity(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            overlayHelper.cancelAnimations();
            removeCallbacks(hideRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 3000);
        }
    }

    public void updateSeekBarLayout() {
        // Both bars receive this same LayoutParams object and the same padding, so the buffer bar
        // keeps the seek bar's height and track position.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        int padding = DensityUtil.dp2px(activity, 10);
        // isLocked is the controller's lock state. While locked, the bar is 12dp tall and
        // grows to 48dp only while dragging or in AB range state. Unlocked, it is always 48dp.
        if (isLocked()) {
            layoutParams.height = seekBar.isPressed() || seekBar.isRange()
                    ? DensityUtil.dp2px(activity, 48)
                    : DensityUtil.dp2px(activity, 12);
            seekBar.setPadding(padding, padding, padding, padding);
            seekBar.setDrawThumb(true);
        } else {
            seekBar.setDrawThumb(true);
            layoutParams.height = DensityUtil.dp2px(activity, 48);
            padding = DensityUtil.dp2px(activity, 10);
            seekBar.setPadding(padding, padding, padding, padding);
        }
        bufferSeekBar.setPadding(padding, padding, padding, padding);
        seekBar.setLayoutParams(layoutParams);
        bufferSeekBar.setLayoutParams(layoutParams);
    }

    /**
     * Lets other code cancel a pending auto-hide without exposing hideRunnable.
     */
    public void removeHideCallback() {
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public View getTopView() {
        return topView;
    }

    public View getBottomView() {
        return bottomController;
    }

    public SeekBar2 getSeekBar() {
        return seekBar;
    }

    public void setDisplayView(VideoDisplayView displayView) {
        this.displayView = displayView;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public FrameLayout getThumbViewParent() {
        return findViewById(R.id.fl_thumb);
    }

    @Override
    public void onClick(View view) {
        // The first tap on a hidden, unlocked overlay only toggles the controls, whatever button
        // was under the finger.
        if (!overlayShown && !isLocked()) {
            toggleControls();
            return;
        }
        int id = view.getId();
        if (id == R.id.video_overlay_back) {
            activity.finish();
        } else if (id == R.id.video_overlay_play) {
            // Pausing drops the pending hide so the controls stay up while paused; starting
            // playback re-arms the 3-second hide.
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pauseOrStop(false);
                removeCallbacks(hideRunnable);
            } else {
                PlayerManager.getInstance().play();
                postDelayed(hideRunnable, 3000);
            }
        } else if (id == R.id.video_overlay_next) {
            // ClickThrottle drops taps that come too fast. With a queue of one or none a toast is
            // shown; otherwise bookmarks are cleared before switching so the old item's tag points
            // do not stay on the bar.
            if (ClickThrottle.allowClick()) {
                if (PlayerManager.getInstance().getQueueSize() <= 1) {
                    ToastUtil.show(activity, R.string.player_next_no_more_tips);
                } else {
                    setVideoBookmarks(null);
                    PlayerManager.getInstance().playNext();
                }
            }
        } else if (id == R.id.video_overlay_previous) {
            if (ClickThrottle.allowClick()) {
                if (PlayerManager.getInstance().getQueueSize() <= 1) {
                    ToastUtil.show(activity, R.string.player_previous_no_more_tips);
                } else {
                    setVideoBookmarks(null);
                    PlayerManager.getInstance().playPrevious();
                }
            }
        } else if (id == R.id.video_overlay_rotate) {
            // Cycles the saved orientation 0 to 2 to 1 and back to 0: 0 (full sensor) moves to
            // sensor landscape, 2 (landscape) to sensor portrait, 1 (portrait) back to full
            // sensor. Any other saved value leaves everything unchanged.
            int screenOrientation = VideoPlayerPrefs.getInstance().getScreenOrientation();
            switch (screenOrientation) {
                case 0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    VideoPlayerPrefs.getInstance().setScreenOrientation(2);
                    rotateButton.setImageResource(R.drawable.video_ic_player_screen_landscape);
                    ToastUtil.show(activity, R.string.video_settings_screen_orientation_case3);
                    break;
                case 1:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    VideoPlayerPrefs.getInstance().setScreenOrientation(0);
                    rotateButton.setImageResource(R.drawable.video_ic_player_screen_rotate);
                    ToastUtil.show(activity, R.string.video_settings_screen_orientation_case1);
                    break;
                case 2:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    VideoPlayerPrefs.getInstance().setScreenOrientation(1);
                    rotateButton.setImageResource(R.drawable.video_ic_player_screen_portrait);
                    ToastUtil.show(activity, R.string.video_settings_screen_orientation_case2);
                    break;
            }
        } else if (id == R.id.video_overlay_float) {
            // The floating player needs overlay permission; without it the permission dialog is
            // shown instead.
            if (OverlayPermission.checkOverlayPermission(activity)) {
                VideoController.getInstance().setFloatingVisible(true);
            } else {
                OverlayPermission.showFloatWindowPermissionDialog(activity, true);
            }
        } else if (id == R.id.video_overlay_capture) {
            controller.takeSnapshot(mediaItem);
        } else if (id == R.id.land_video_overlay_speed
                || id == R.id.video_overlay_speed) {
            controller.showSpeedPanel();
        } else if (id == R.id.video_overlay_locked) {
            // The lock button is visible only while locked, so tapping it unlocks, shows the AB
            // container and clears the fullscreen flags; the unlocked button does the reverse.
            controller.setLocked2(false, true);
            abContainer.setVisibility(VISIBLE);
            VideoViewHelper.setFullscreenFlags(activity, false);
        } else if (id == R.id.video_overlay_unlocked) {
            controller.setLocked2(true, true);
            abContainer.setVisibility(GONE);
            VideoViewHelper.setFullscreenFlags(activity, true);
        } else if (id == R.id.video_overlay_scale) {
            // Steps to the next aspect ratio mode and wraps: mode 7 gives 8, which is not below
            // ratioIcons.length, so it becomes 0; mode 2 gives 3. The mode is saved and then
            // applied through the activity.
            int ratio = activity.getVideoMode() + 1;
            if (ratio >= ratioIcons.length) {
                ratio = 0;
            }
            VideoPlayerPrefs.getInstance().setAspectRatio(ratio);
            activity.updateDisplay(ratio, true, true);
        } else if (id == R.id.video_overlay_queue) {
            controller.showQueuePanel();
        } else if (id == R.id.video_overlay_volume) {
            // The button's selected state is the mute state, toggled on each tap.
            view.setSelected(!view.isSelected());
            VideoController.getInstance().setMuted(view.isSelected());
        } else if (id == R.id.video_overlay_setting) {
            // Hides the controls with animation before opening the menu fragment over the player.
            setControlsHidden(true);
            activity.openFragment(new VideoPlayMenuFragment(), true);
            VideoViewHelper.setFullscreenFlags(activity, true);
        }
    }

    /**
     * While locked, a tap toggles only the lock button and the bottom bar and sends the display
     * state at once without the 100 ms delay; the later branches then do nothing because both
     * require the controls to be unlocked. Unlocked, it shows the controls with animation when
     * hidden and hides them when shown.
     */
    public void toggleControls() {
        if (isLocked()) {
            if (lockedButton.getVisibility() == VISIBLE) {
                lockedButton.setVisibility(GONE);
                bottomController.setVisibility(GONE);
                notifyDisplayChanged(false, false, false);
                displayView.setVisibility(VISIBLE);
                removeCallbacks(hideRunnable);
                setControlsBottomMargin(false);
            } else {
                lockedButton.setVisibility(VISIBLE);
                bottomController.setVisibility(VISIBLE);
                displayView.setVisibility(GONE);
                notifyDisplayChanged(true, false, false);
                if (PlayerManager.getInstance().isPlaying()) {
                    postDelayed(hideRunnable, 3000);
                }
                setControlsBottomMargin(true);
            }
        }
        if (!overlayShown) {
            if (!isLocked()) {
                VideoViewHelper.setFullscreenFlags(activity, false);
                showControls(true);
            }
        } else if (!isLocked()) {
            VideoViewHelper.setFullscreenFlags(activity, true);
            setControlsHidden(true);
        }
    }

    /**
     * Shows the continue-play prompt only when the resume setting is 2, unless the continue choice
     * was already handled or the video was opened externally and not from history. In every case
     * where activity is set, the first-launch and continue-checked flags are updated.
     */
    public void pausePlayback() {
        if (activity == null) {
            return;
        }
        if (!(activity.isContinueHandled() || (activity.isOpenedExternally() && !activity.isFromHistory()))) {
            if (VideoPlayerPrefs.getInstance().getResumePlayVideo() == 2) {
                continuePlayView.show();
            }
        }
        activity.setFirstLaunch(false);
        activity.setContinueChecked(true);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean locked) {
        lockedButton.setVisibility(locked ? VISIBLE : GONE);
        overlayHelper.clearAnimations();
        topView.setVisibility(locked ? GONE : VISIBLE);
        rightView.setVisibility(locked ? GONE : VISIBLE);
        leftView.setVisibility(locked ? GONE : VISIBLE);
        // Locked mode uses a transparent background behind the bottom bar; unlocked restores the
        // gradient.
        findViewById(R.id.fl_bottom).setBackground(isLocked()
                ? new ColorDrawable(0)
                : DrawableLoader.getDrawable(getContext(), R.drawable.shape_float_gradient1));
        // Locking enters seeking mode without animation so a thin, read-only progress bar stays on
        // screen; unlocking leaves seeking mode with the display view hidden.
        if (isLocked()) {
            startSeeking(false);
        } else {
            exitSeekingMode(false);
            VideoViewHelper.setFullscreenFlags(activity, false);
        }
        // Applies only when the saved orientation is 0 (follow sensor): locking pins the current
        // orientation and unlocking hands it back to the sensor.
        if (VideoPlayerPrefs.getInstance().getScreenOrientation() == 0) {
            activity.setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * The AB container is hidden while the thumb is dragged and shown again in onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
        controller.onSeekTrackingChanged(true);
        controller.positionSeekPreview(seekBar2.getThumbCenter());
        abContainer.setVisibility(GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
        // With AB repeat on, a release outside the range jumps to the range start: for a range of
        // 10000 to 20000 ms, releasing at 25000 seeks to 10000.
        if (VideoController.getInstance().isAbRepeatOn() && !VideoController.getInstance().isInRepeatRange(seekBar2.getProgress())) {
            PlayerManager.getInstance().seekTo(VideoController.getInstance().getRepeatStart(), true);
        } else {
            PlayerManager.getInstance().seekTo(seekBar2.getProgress(), true);
        }
        controller.positionSeekPreview(seekBar2.getThumbCenter());
        controller.onSeekTrackingChanged(false);
        // A drag that began from a seek gesture while the controls were hidden ends seeking mode
        // with the bottom hide animation.
        if (seeking) {
            endSeeking(true);
        }
        abContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        if (fromUser) {
            controller.showSeekPreview(mediaItem, progress);
            controller.positionSeekPreview(seekBar2.getThumbCenter());
        }
        currentTimeView.setText(TimeFormatter.format(progress));
        landCurrentTimeView.setText(currentTimeView.getText());
        residueTimeView.setText("-" + TimeFormatter.format(mediaItem.getDuration() - progress));
        landResidueTimeView.setText("-" + TimeFormatter.format(mediaItem.getDuration() - progress));
    }

    /**
     * Handles seeking by gesture on the video surface: fast scrolling is scaled by the current
     * item's duration, seeking mode starts when the controls are hidden, and the AB container is
     * hidden only during ACTION_MOVE.
     */
    public void onSeekTouchEvent(MotionEvent event, float distance) {
        seekBar.enableFastScroll(true, PlayerManager.getInstance().getCurrentItem().getDuration());
        if (!isOverlayShown()) {
            startSeeking(true);
        }
        abContainer.setVisibility(event.getAction() == MotionEvent.ACTION_MOVE ? GONE : VISIBLE);
        seekBar.onScrollMotion(event, distance);
    }

    public boolean isRangeSelected() {
        return seekBar.isRange();
    }

    @Override
    public void onRepeat(View v, int repeatCount) {
        int[] fastTimes = getResources().getIntArray(R.array.fast_time);
        int increment = fastTimes[VideoPlayerPrefs.getInstance().getFastForwardTime()];
        int position;
        if (v.getId() == R.id.video_overlay_rewind) {
            int min = VideoController.getInstance().isAbRepeatOn() ? VideoController.getInstance().getRepeatStart() : 0;
            // From 20000 ms with a 30000 ms jump and no AB range, max(0, -10000) gives 0, which
            // triggers the start-of-video toast below.
            position = Math.max(min, PlayerManager.getInstance().getPosition() - increment * 1000 * repeatCount);

            // At position 0 without AB repeat a toast is shown; hitting the AB start shows the
            // seek hint with a count of 0; otherwise the hint shows repeatCount.
            if (position == 0 && !VideoController.getInstance().isAbRepeatOn()) {
                ToastUtil.show(activity, R.string.video_play_rewind_start);
            } else if (position == min && VideoController.getInstance().isAbRepeatOn()) {
                controller.showFastSeek(false, 0);
            } else {
                controller.showFastSeek(false, repeatCount);
            }
        } else if (v.getId() != R.id.video_overlay_fast_forward) {
            return;
        } else {
            int max = VideoController.getInstance().isAbRepeatOn()
                    ? VideoController.getInstance().getRepeatEnd()
                    : mediaItem.getDuration();
            position = Math.min(max, PlayerManager.getInstance().getPosition() + increment * 1000 * repeatCount);
            // The duration check runs before the AB check, so an AB end equal to the duration
            // takes this branch.
            if (position == mediaItem.getDuration()) {
                // The end-of-video toast is skipped when the play mode kind is 3.
                if (PlayModes.getModeKind(PlayerManager.getInstance().getSettings()) != 3) {
                    ToastUtil.show(activity, R.string.video_play_fast_end);
                }
                // Seeks to one millisecond before the end instead of the exact end, then returns
                // without the shared seek below.
                PlayerManager.getInstance().seekTo(mediaItem.getDuration() - 1, true);
                return;
            } else if (position == max && VideoController.getInstance().isAbRepeatOn()) {
                controller.showFastSeek(true, 0);
                PlayerManager.getInstance().seekTo(position, true);
                return;
            } else {
                controller.showFastSeek(true, repeatCount);
            }
        }
        PlayerManager.getInstance().seekTo(position, true);
    }

    /**
     * Does nothing unless seeking. It restores the speed label, the bottom row and the time labels
     * for the current layout. The display view ends up visible only when showDisplay is true.
     */
    public void exitSeekingMode(boolean showDisplay) {
        if (seeking) {
            seeking = false;
            if (isFullscreenLayout()) {
                landSpeedView.setVisibility(AppSettings.isSpeedEnabled() ? VISIBLE : GONE);
            } else {
                speedView.setVisibility(AppSettings.isSpeedEnabled() ? VISIBLE : GONE);
            }
            bottomView.setVisibility(VISIBLE);
            if (isFullscreenLayout()) {
                landCurrentTimeView.setVisibility(VISIBLE);
                landTimeSwitcher.setVisibility(VISIBLE);
            } else {
                currentTimeView.setVisibility(VISIBLE);
                timeSwitcher.setVisibility(VISIBLE);
            }
            // Leaving seeking mode counts as showing the overlay, so a following tap is handled as
            // a button press.
            overlayShown = true;
            updateSeekBarLayout();
            if (displayView != null) {
                displayView.setVisibility(VISIBLE);
            }
            seekBar.setEnabled(true);
            if (displayView != null) {
                displayView.setVisibility(showDisplay ? VISIBLE : GONE);
            }
            // Sends the shown state at once, without the 100 ms delay used by showControls.
            notifyDisplayChanged(true, false, false);
        }
    }

    /**
     * Animates the bottom out only when it was seeking and needAnimation is true; everything else
     * runs on every call. The bottom row and speed label hidden by startSeeking are not restored
     * here; showControls restores them when the overlay was hidden.
     */
    public void endSeeking(boolean needAnimation) {
        if (seeking && needAnimation) {
            overlayHelper.hideBottom();
        }
        seekBar.setEnabled(true);
        seeking = false;
        VideoViewHelper.setFullscreenFlags(activity, true);
        if (bottomController.getVisibility() == VISIBLE) {
            bottomController.setVisibility(GONE);
        }
        notifyDisplayChanged(false, false, false);
    }

    /**
     * Animates the bottom in only on entry into seeking mode when visibilityCheck is true;
     * setLocked passes false so locking does not animate.
     */
    public void startSeeking(boolean visibilityCheck) {
        if (bottomController.getVisibility() == GONE) {
            bottomController.setVisibility(VISIBLE);
        }
        if (!seeking && visibilityCheck) {
            overlayHelper.showBottom();
        }
        // While locked the bar only shows progress and takes no drags.
        seekBar.setEnabled(!isLocked());
        updateSeekBarLayout();
        seeking = true;
        if (isFullscreenLayout()) {
            landSpeedView.setVisibility(GONE);
        } else {
            speedView.setVisibility(GONE);
        }
        bottomView.setVisibility(GONE);
        if (displayView != null) {
            displayView.setVisibility(GONE);
        }
        notifyDisplayChanged(true, false, false);
    }

    /**
     * Showing the AB view also resets it to its starting state.
     */
    public void setTipsVisible(boolean tipsVisible) {
        tipsShown = tipsVisible;
        abView.setVisibility(tipsVisible ? VISIBLE : GONE);
        if (tipsVisible) {
            abView.resetView();
        }
    }

    public void setController(VideoPlayController controller) {
        this.controller = controller;
    }

    public void setVideoBookmarks(List<VideoBookmark> videoBookmarks) {
        // Bookmarks are drawn as tag points on the bar; next and previous pass null to clear them.
        seekBar.setTagPoints(videoBookmarks);
    }

    /**
     * index must lie within 0 to 7, the bounds of ratioIcons and ratioNames; with showMsg the
     * mode's name is shown through the controller.
     */
    public void setScaleMode(int index, boolean showMsg) {
        if (scaleButton != null) {
            scaleButton.setImageResource(ratioIcons[index]);
            if (showMsg) {
                controller.showZoomText(activity.getString(ratioNames[index]));
            }
        }
    }

    public void updateTiming(int sleepState, long remainingMs) {
        // The timer row is visible only for sleep state 0, while the text is updated for every
        // state.
        timingParent.setVisibility(sleepState == 0 ? VISIBLE : GONE);
        timingText.setText(TimeFormatter.format(remainingMs));
    }

    public void showTiming() {
        timingParent.setVisibility(VISIBLE);
        // Shows the time left in the current item: duration minus position.
        timingText.setText(TimeFormatter.format(PlayerManager.getInstance().getCurrentItem().getDuration() - PlayerManager.getInstance().getPosition()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs first because the progress and label handlers that follow read mediaItem.
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(), VideoController.getInstance().isPaused()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(new RotateEvent(AudioFocusHelper.getInstance().getVolume()));
        // Uses the saved speed when speed saving is on, otherwise the controller's current speed;
        // onMediaItemChange applies the same rule.
        onSpeedChanged(SpeedChangeEvent.create(VideoPlayerPrefs.getInstance().isPlaySpeedSave() ? VideoPlayerPrefs.getInstance().getPlaySpeed() : VideoController.getInstance().getPlaybackSpeed()));
        MainThreadBus.getInstance().register(this);
        setControlsHidden(false);
        if (VideoController.getInstance().isAbRepeatOn()) {
            seekBar.setIsRangeState(true);
            // Writing the repeat start and end back to themselves re-sends the current range
            // through the setters after the bar enters range state.
            VideoController.getInstance().setRepeatStart(VideoController.getInstance().getRepeatStart());
            VideoController.getInstance().setRepeatEnd(VideoController.getInstance().getRepeatEnd());
            abView.setVisibility(VISIBLE);
        }
    }

    @Subscribe
    public void onABSelected(RepeatMarkEvent event) {
        seekBar.setSelectedPoint(event.getPosition(), event.getIconRes());
    }

    @Subscribe
    public void onABState(AbRepeatEvent event) {
        seekBar.setIsRangeState(event.isRepeat());
    }

    @Subscribe
    public void onFastTimeChange(FastForwardEvent event) {
        updateSeekIcons(event.getIndex());
    }

    @Subscribe
    public void onMediaItemChange(MusicChangedEvent event) {
        if (null != controller) {
            controller.resetSeekPreviewPosition();
        }
        onSpeedChanged(SpeedChangeEvent.create(VideoPlayerPrefs.getInstance().isPlaySpeedSave()
                ? VideoPlayerPrefs.getInstance().getPlaySpeed() : VideoController.getInstance().getPlaybackSpeed()));
        if (!VideoPlayerPrefs.getInstance().isPlaySpeedSave() && controller != null) {
            controller.syncSpeedPanel(VideoController.getInstance().getPlaybackSpeed());
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        mediaItem = event.getItem();
        seekBar.setMax(mediaItem.getDuration());
        // Resume setting 1 starts the bar at 0; any other setting uses the item's stored position.
        seekBar.setProgress(VideoPlayerPrefs.getInstance().getResumePlayVideo() == 1 ? 0 : mediaItem.getPosition());
        currentTimeView.setText(TimeFormatter.format(mediaItem.getPosition()));
        landCurrentTimeView.setText(currentTimeView.getText());
        maxTimeView.setText(TimeFormatter.format(event.getItem().getDuration()));
        landMaxTimeView.setText(maxTimeView.getText());
        titleView.setText(MediaHelper.getDisplayName(mediaItem));
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Skips updates while the bar is pressed so the player's position does not overwrite an
        // ongoing drag, and resets the maximum when the item's duration changed.
        if (!seekBar.isPressed()) {
            if (mediaItem != null && mediaItem.getDuration() != seekBar.getMax()) {
                seekBar.setMax(mediaItem.getDuration());
            }
            seekBar.setProgress(event.getProgress());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playButton.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onSpeedChanged(SpeedChangeEvent event) {
        if (speedView != null) {
            // The label is the speed value followed by "X"; the landscape label copies the
            // portrait text.
            speedView.setText(event.getSpeed() + "X");
        }
        if (landSpeedView != null) {
            landSpeedView.setText(speedView.getText());
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle theme) {
        ThemeManager.getInstance().applyInterpreter(this, new TagInterpreter() {
            @Override
            public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
                if ("playSeekBar".equals(tag)) {
                    int themeColor = themeStyle.getThemeColor();
                    int radius = DensityUtil.dp2px(view.getContext(), 4);
                    SeekBar2 seekBar2 = (SeekBar2) view;
                    seekBar2.setProgressDrawable(DrawableUtils.createProgressDrawable(0x4DFFFFFF, themeColor, radius));
                    seekBar2.setThumbOverlayColor(ColorStateList.valueOf(themeColor));
                }
                return false;
            }
        });
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        // Gives the view tagged "buffer_bar" a gray progress drawable and returns true for that
        // tag only; all other tags return false.
        if ("buffer_bar".equals(tag)) {
            if (view instanceof SeekBar2) {
                ((SeekBar2) view).setProgressDrawable(DrawableUtils.createProgressDrawable(0, Color.GRAY, 4));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // && binds tighter than ||, so this reads as (portrait) || multi-window; a null
        // configuration leaves only the multi-window test.
        boolean isSplit = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || activity.isMultiWindowMode();
        int visibility = isSplit ? GONE : VISIBLE;
        rewindIcon.setVisibility(visibility);
        fastIcon.setVisibility(visibility);
        // Rewind and fast-forward icons are hidden in portrait or multi-window, and the bottom bar
        // gets the landscape arrangement only when neither holds.
        layoutForOrientation(!isSplit);
        // The only caller that passes compute as true.
        notifyDisplayChanged(overlayShown, false, true);
    }

    @Subscribe
    public void onVolumeChanged(RotateEvent event) {
        // Shows the muted icon when muted or when the volume reaches 0.
        ViewUtil.setSelected(volumeButton, VideoController.getInstance().isMuted() || event.getVolume() == 0);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof BufferingProgressEvent) {
            BufferingProgressEvent bufferingEvent = (BufferingProgressEvent) event;
            int progress = bufferingEvent.getPercent();
            // treat nearly complete buffering as complete
            if (progress > 95) {
                progress = 100;
            }
            bufferSeekBar.setProgress(progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioController.getInstance().unregister(this);
        MainThreadBus.getInstance().unregister(this);
    }
}
