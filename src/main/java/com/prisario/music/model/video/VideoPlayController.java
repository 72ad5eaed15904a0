/*
 * Coordinates video-playback gestures and the overlay panels around a video view. Touch callbacks
 * from a SurfaceOverlayView are turned into seeks, brightness and volume steps, scale changes,
 * speed boosts and control visibility, with PlayerManager, VideoController and VideoPlayerPrefs as
 * the shared playback and preference state. The constructor builds every panel, registers this
 * object as the touch listener and thumbnail callback, and starts unlocked. Per-gesture state
 * (pendingSeekPosition, scrollAccumulator) is reset in onDown2, built up in onScroll2 and
 * committed in onTouchUp. Seek previews are requested with type 11 in showSeekPreview and
 * delivered back through onBitmapReady.
 */
package com.prisario.music.model.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import app.audio.VideoController;
import app.media.util2.VideoPlayerPrefs;
import app.media.util2.VideoViewHelper;
import app.player.PlayerManager;
import app.player.fragment.VideoPlayMenuFragment;
import app.setting.ThumbLoader;
import app.video.overlay.BookmarkPanel;
import app.video.overlay.BrightnessOverlay;
import app.video.overlay.CaptureOverlay;
import app.video.overlay.DoubleSpeedOverlay;
import app.video.overlay.EqualizerOverlay;
import app.video.overlay.FastForwardOverlay;
import app.video.overlay.FastSeekOverlay;
import app.video.overlay.FramePreviewOverlay;
import app.video.overlay.RewindOverlay;
import app.video.overlay.SleepOverlay;
import app.video.overlay.SubtitleSettingPanel;
import app.video.overlay.SyncAdjustPanel;
import app.video.overlay.VideoQueueOverlay;
import app.video.overlay.VideoSpeedOverlay;
import app.video.overlay.VolumeOverlay;
import app.video.overlay.ZoomOverlay;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import subtitle.SubtitleHelper;

import media.player.hd.video.player.R;

import util.ScreenUtil;
import util.ToastUtil;

import math.MathUtil;

public class VideoPlayController implements ThumbLoader.Callback, SurfaceOverlayView.OnSurfaceTouchListener {

    /**
     * Supplies resources, the texture view, playback scale, mirroring and sleep-timer state.
     */
    private VideoPlayActivity activity;  // 主Activity
    private VideoOverlayView overlayView;
    private BrightnessOverlay brightnessPanel;
    private VideoQueueOverlay queuePanel;
    private VolumeOverlay volumeOverlay;
    private VideoSpeedOverlay speedPanel;
    private FramePreviewOverlay framePreview;
    private BookmarkPanel bookmarkPanel;
    private ThumbLoader thumbLoader;
    private SleepOverlay sleepOverlay;
    private CaptureOverlay snapshotPanel;
    private SubtitleSettingPanel subtitleSettingPanel;
    private EqualizerOverlay  equalizerPanel;
    private boolean locked;  // 锁状态标志，表示是否锁定控制（如禁止某些操作）
    private ZoomOverlay infoPanel;

    private RewindOverlay rewindPanel;  // 快退面板
    private FastForwardOverlay forwardPanel;  // 快进面板

    private DoubleSpeedOverlay longPressSpeedPanel;
    private SubtitleHelper subtitleHelper;

    private float scrollAccumulator = 0.0F;  // 触摸滑动累加值（用于控制音量）
    private SurfaceOverlayView surfaceOverlay;  // 事件接收视图
    private SyncAdjustPanel syncAdjustPanel;
    private FastSeekOverlay fastSeekPanel;
    /**
     * -1 means no horizontal seek drag is active. It is reset in onDown2, seeded from the player
     * position on the first mode-2 scroll, and committed in onTouchUp.
     */
    private int pendingSeekPosition;

    /**
     * mode 5 takes the rewind branch and mode 6 the forward branch. Both need the double-tap
     * preference enabled. Returning true tells onDoubleTap2 the tap was handled, so play/pause is
     * not toggled.
     */
    private boolean seekByKey(int mode) {
        // The step in seconds comes from an array resource indexed by a preference. A rewind from
        // 30000 ms with a 10 s step targets 20000; if an A-B repeat starts at 25000, the target is
        // 25000 instead.
        int stepSeconds = activity.getResources().getIntArray(R.array.fast_time)[VideoPlayerPrefs.getInstance().getFastForwardTime()];
        if (VideoPlayerPrefs.getInstance().isDoubleTap() && mode == 5) {
            int repeatStart = VideoController.getInstance().isAbRepeatOn() ? VideoController.getInstance().getRepeatStart() : 0;
            int currentPos = PlayerManager.getInstance().getPosition();
            int targetPosition = Math.max(repeatStart, currentPos - stepSeconds * 1000);
            // Whether the computed target or position 1 is used depends on the boolean returned by
            // the panel's rewind().
            if (rewindPanel.rewind()) {
                PlayerManager.getInstance().seekTo(targetPosition, false);
            } else {
                PlayerManager.getInstance().seekTo(1, false);
            }
            return true;
        } else if (VideoPlayerPrefs.getInstance().isDoubleTap() && mode == 6) {
            // Needs a current item. Without A-B repeat, the item's getDuration() is the upper
            // limit.
            int repeatEnd = VideoController.getInstance().isAbRepeatOn() ? VideoController.getInstance().getRepeatEnd() : PlayerManager.getInstance().getCurrentItem().getDuration();
            int currentPos = PlayerManager.getInstance().getPosition();
            // With duration 60000, position 55000 and a 10 s step, the target is capped at 60000.
            int targetPosition = Math.min(repeatEnd, currentPos + stepSeconds * 1000);
            if (forwardPanel.fastForward()) {
                PlayerManager.getInstance().seekTo(targetPosition, false);
            } else {
                // When the panel returns false, the seek goes to one millisecond before the end,
                // with the second seekTo argument true.
                PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getCurrentItem().getDuration() - 1, true);
            }
            return true;
        }
        return false;
    }

    // 亮度：直接隐藏UI
    public void adjustBrightness(float movePercent) {
        // Acts only when brightness gestures are enabled. Visible controls are hidden and their
        // auto-hide callback removed, so the brightness panel shows alone.
        if (VideoPlayerPrefs.getInstance().isGestureControlBrightness()) {
            if (overlayView.isOverlayShown()) {
                this.overlayView.removeHideCallback();
                this.overlayView.setControlsHidden(true);
            }
            this.brightnessPanel.adjustByDelta(movePercent);
        }
    }

    // 设置屏幕亮度
    public void setBrightness(Activity activity, float brightness) {
        this.brightnessPanel.adjustBrightness(activity, brightness);
    }


    // 设置是否锁定页面
    public void setLocked2(boolean lock, boolean msg) {
        // The toast is optional, but the lock is always pushed to the overlay, the gesture view
        // and subtitle dragging together so all three agree.
        if (msg) {
            ToastUtil.show(this.activity, lock ? R.string.play_lock : R.string.play_unlock);
        }
        this.locked = lock;
        this.overlayView.setLocked(lock);
        this.surfaceOverlay.setLocked(lock);
        activity.setSubtitleDragLocked(lock);
    }

    public void showZoomText(String title) {
        this.infoPanel.showText(title);
    }

    public void updateProgress(int progress, boolean seek) {
        overlayView.getSeekBar().animateProgress(progress, seek);
    }

    /**
     * progress is clamped to 0..getDuration() before the frame request. Request type 11 must
     * match the check in onBitmapReady.
     */
    public void showSeekPreview(MediaItem info, int progress) {
        this.framePreview.show();
        // With the controls hidden, fullscreen flags are set (unless locked) and the overlay
        // enters seeking mode; with them shown, showControls(false) is called instead.
        if (!overlayView.isOverlayShown()) {
            if (!isLocked()) {
                VideoViewHelper.setFullscreenFlags(this.activity, true);
            }
            this.overlayView.startSeeking(true);
        } else {
            this.overlayView.showControls(false);
        }
        if (info != null) {
            int realProgress = MathUtil.clamp(progress, 0, info.getDuration());
            framePreview.showProgress(info, realProgress);
            thumbLoader.requestFrame(11, info, realProgress);
        }
    }

    public void onSeekTrackingChanged(boolean playing) {
        // True shows the frame preview; false hides the preview along with the volume and
        // brightness panels.
        if (playing) {
            this.framePreview.show();
        } else {
            this.volumeOverlay.hide();
            this.framePreview.hide();
            this.brightnessPanel.hide();
        }
    }

    /**
     * The flag is handed to volumeOverlay.adjustVolume. onScroll2 passes the scroll direction
     * here.
     */
    public void adjustVolume(boolean volumeUp) {
        // Hides the controls the same way adjustBrightness does before stepping the volume.
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.removeHideCallback();
            this.overlayView.setControlsHidden(true);
        }
        volumeOverlay.adjustVolume(volumeUp);
    }

    // 显示音频同步面板
    public void showAudioSyncPanel() {
        syncAdjustPanel.show();
    }

    // 显示书签面板
    public void showBookmarkPanel() {
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.setControlsHidden(true);
            this.overlayView.removeHideCallback();
        }
        // Unlike the other panel openers, this one clears the fullscreen flags (false) before
        // showing.
        VideoViewHelper.setFullscreenFlags(this.activity, false);
        this.bookmarkPanel.show();
    }

    // 开启或关闭字幕功能
    public void toggleSubtitle(boolean show) {
        if (show) {
            this.subtitleHelper.show();
        } else {
            this.subtitleHelper.hide();
        }
    }

    // 显示均衡器面板
    public void showEqualizerPanel() {
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.setControlsHidden(true);
            this.overlayView.removeHideCallback();
        }
        VideoViewHelper.setFullscreenFlags(this.activity, true);
        this.equalizerPanel.show();
    }

    public void showFastSeek(boolean forward, int steps) {
        // The panel is null-checked here even though the constructor always creates it.
        if (this.fastSeekPanel != null) {
            this.fastSeekPanel.seekBy(forward, steps);
        }
    }

    // 显示播放队列面板
    public void showQueuePanel()  {
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.setControlsHidden(true);
            this.overlayView.removeHideCallback();
        }
        VideoViewHelper.setFullscreenFlags(this.activity, true);
        this.queuePanel.show();
    }
    public void showSleepOverlay() {
        // Hides the controls but leaves their hide callback and the fullscreen flags untouched.
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.setControlsHidden(true);
        }
        this.sleepOverlay.show();
    }

    // 显示倍速面板
    public void showSpeedPanel() {
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.setControlsHidden(true);
            this.overlayView.removeHideCallback();
        }
        VideoViewHelper.setFullscreenFlags(this.activity, true);
        this.speedPanel.show();
    }

    // 显示字幕设置面板
    public void showSubtitleSettings() {
        if (this.overlayView.isOverlayShown()) {
            this.overlayView.setControlsHidden(true);
            this.overlayView.removeHideCallback();
        }
        VideoViewHelper.setFullscreenFlags(this.activity, true);
        subtitleSettingPanel.show();
    }
    // 更新当前的时间
    public void updateTiming() {
        // Passes the activity's sleep-timer state and remaining milliseconds for display.
        this.overlayView.updateTiming(this.activity.getSleepTimerState(), this.activity.getSleepRemainingMs());
    }

    public void showTiming() {
        this.overlayView.showTiming();
    }

    public void setAbRepeatPanelVisible(boolean overlayVisible) {
        this.overlayView.setTipsVisible(overlayVisible);
    }

    public void toggleControls() {
        this.overlayView.toggleControls();
    }

    public void setSubtitleText(String text) {
        if (this.subtitleHelper != null && this.subtitleHelper.isShowing()) {
            this.subtitleHelper.updateText(text);
        }
    }

    public void syncSpeedPanel(float speed) {
        if (this.speedPanel != null) {
            // The panel takes an integer percentage: 1.25 becomes 125.
            this.speedPanel.syncSpeed((int) (speed * 100.0f));
        }
    }

    @Override
    public void onScaleEnd2(float currentSpan) {
        // The pinch factor is applied to the current scale and clamped. A result within 0.1 of a
        // preset (0.25, 0.5, 1, 1.5, 2, 2.5) snaps to it, so 1.93 becomes 2.0 while 1.2 stays. The
        // value is shown as a percent and stored as the playback scale.
        float playBackSpeed = clampVideoScale(currentSpan);
        if (Math.abs(playBackSpeed - 0.25f) < 0.1f) {
            playBackSpeed = 0.25f;
        } else if (Math.abs(playBackSpeed - 0.5f) < 0.1f) {
            playBackSpeed = 0.5f;
        } else if (Math.abs(playBackSpeed - 1.0f) < 0.1f) {
            playBackSpeed = 1.0f;
        } else if (Math.abs(playBackSpeed - 1.5f) < 0.1f) {
            playBackSpeed = 1.5f;
        } else if (Math.abs(playBackSpeed - 2.0f) < 0.1f) {
            playBackSpeed = 2.0f;
        } else if (Math.abs(playBackSpeed - 2.5f) < 0.1f) {
            playBackSpeed = 2.5f;
        }
        infoPanel.showPercent(playBackSpeed);
        activity.setPlaybackScale(playBackSpeed);
    }

    // 长按事件开启
    @Override
    public void onLongPress2() {
        // The speed boost starts only when neither the subtitle settings nor the equalizer panel
        // is showing, controls are unlocked, playback is running and the preference is on.
        // onTouchUp restores the speed.
        if (this.subtitleSettingPanel == null || !this.subtitleSettingPanel.isShowing()) {
            if (this.equalizerPanel == null || !this.equalizerPanel.isShowing()) {
                if (!isLocked()) {
                    if (this.longPressSpeedPanel != null && PlayerManager.getInstance().isPlaying()
                            && VideoPlayerPrefs.getInstance().isLongPressSpeed()) {
                        if (this.overlayView.isOverlayShown()) {
                            this.overlayView.setControlsHidden(true);
                        }
                        this.longPressSpeedPanel.onLongPressStart();
                    }
                }
            }
        }
    }


    @Override
    public void onDown2() {
        // Each new touch starts with no pending seek and an empty volume accumulator.
        this.pendingSeekPosition = -1;
        this.scrollAccumulator = 0.0F;
    }

    // 处理不同模式的滑动操作
    @Override
    public void onScroll2(MotionEvent motionEvent, SurfaceOverlayView surfaceOverlayView, int mode, float xScroll, float yScroll) {
        // While the subtitle settings or equalizer panel is open, scrolls are ignored so the
        // gesture reaches only that panel.
        if ((this.subtitleSettingPanel != null && this.subtitleSettingPanel.isShowing())
           || (this.equalizerPanel != null && this.equalizerPanel.isShowing())) {
           return;
        }
        // Mode 2 drives seeking, mode 0 brightness and mode 1 volume; other modes do nothing.
        if (mode == 2) {
            MediaItem info = overlayView.getMediaItem();
            if (info != null && VideoPlayerPrefs.getInstance().isGestureControlSeek()) {
                // The start position is read once per drag; later scrolls add to it.
                if (this.pendingSeekPosition == -1) {
                    this.pendingSeekPosition = PlayerManager.getInstance().getPosition();
                }
                // Landscape moves twice as far. xScroll 0.1 gives 12 in landscape, then 12000
                // after the *1000, clamped to 0..getDuration().
                float deltaX = xScroll * (ScreenUtil.isLandscape(this.activity) ? 120.0F : 60.0F);
                this.pendingSeekPosition = MathUtil.clamp((int)(pendingSeekPosition + deltaX * 1000), 0, info.getDuration());
                overlayView.onSeekTouchEvent(motionEvent, yScroll);
            }
        } else if (mode == 0) {
            adjustBrightness(xScroll);
        } else if (mode == 1 && VideoPlayerPrefs.getInstance().isGestureControlVolume()){
            // Small scrolls add up until their magnitude reaches 0.1, then one step goes in the
            // sign's direction. Three scrolls of 0.04 trigger a step on the third (0.12), and the
            // sum is then cleared.
            scrollAccumulator += xScroll;
            if (Math.abs(scrollAccumulator) >= 0.1F) {
                adjustVolume(this.scrollAccumulator > 0.0F);
                this.scrollAccumulator = 0.0F;
            }
        }
    }

    @Override
    public void onPointerDown(float mWidth, float mHeight) {
        // Passes the pointer coordinates to VideoViewHelper.
        VideoViewHelper.setTouchPoint(mWidth, mHeight);

    }

    // 切换显示或者隐藏
    @Override
    public void onSingleTapConfirmed2(SurfaceOverlayView surfaceOverlayView) {
        // Taps are dropped while the forward overlay is shown or a rewind is running, and while
        // the subtitle or equalizer panel is open.
        if ((this.subtitleSettingPanel == null || !this.subtitleSettingPanel.isShowing()) && (this.equalizerPanel == null || !this.equalizerPanel.isShowing())) {
            boolean forwardShown = this.forwardPanel.isOverlayShown();
            boolean rewinding = this.rewindPanel.isRewinding();
            if (forwardShown || rewinding) {
                return;
            }
            toggleControls();
        }
    }

    // 双击快退或快进
    @Override
    public void onDoubleTap2(SurfaceOverlayView surfaceOverlayView, int mode) {
        // If seekByKey does not handle the tap and neither seek panel is showing, play/pause is
        // toggled (PlayerManager.togglePlayPause toggles).
        if ((this.subtitleSettingPanel == null || !this.subtitleSettingPanel.isShowing()) && (this.equalizerPanel == null || !this.equalizerPanel.isShowing())) {
            // When the double tap seeks, visible controls are hidden and play/pause is not
            // toggled.
            if (seekByKey(mode)) {
                if (this.overlayView.isOverlayShown()) {
                    this.overlayView.setControlsHidden(true);
                    return;
                }
                return;
            }
            if (!this.forwardPanel.isShowing() && !this.rewindPanel.isShowing()) {
                PlayerManager.getInstance().togglePlayPause();
            }
        }
    }

    // 拖动过程中调整SurfaceView 的大小
    @Override
    public void onDragMove(int mWidth, int mHeight) {
        // Forwards the drag offsets to the activity's texture translation.
        activity.translateTexture(mWidth, mHeight);
    }

    @Override
    public void onTouchUp(MotionEvent motionEvent) {
        // The seek is sent only if a horizontal drag set a position during this touch. Afterwards
        // the preview and brightness panels close, a locked overlay is told of the touch, and any
        // long-press speed boost ends.
        if (this.pendingSeekPosition != -1) {
            PlayerManager.getInstance().seekTo(pendingSeekPosition, false);
            this.overlayView.onSeekTouchEvent(motionEvent, 0.0f);
        }
        if (this.framePreview != null) {
            this.framePreview.hide();
        }
        if (this.brightnessPanel != null) {
            this.brightnessPanel.hide();
        }
        if (this.overlayView != null && this.overlayView.isLocked()) {
            this.overlayView.onTouchActivity(motionEvent);
        }
        if (this.longPressSpeedPanel != null) {
            this.longPressSpeedPanel.restoreSpeed();
        }
    }

    @Override
    public void onGestureEnd() {
        // Resets the texture transform in the activity at the end of a gesture.
        activity.resetTextureTransform();
    }

    @Override
    public void onSingleTapUp2(SurfaceOverlayView surfaceOverlayView, int mode) {
        // Further taps keep seeking only while the matching animation runs: mode 6 needs the
        // forward overlay shown, and mode 5 needs a rewind in progress.
        boolean forwardShown = this.forwardPanel.isOverlayShown();
        boolean rewinding = this.rewindPanel.isRewinding();
        if ((mode != 6 || !forwardShown) && (mode != 5 || !rewinding)) {
            return;
        }
        seekByKey(mode);
    }

    // 直接调整视频大小
    @Override
    public void onScale2(SurfaceOverlayView surfaceOverlayView, float currentSpan) {
        // Applies the clamped scale live as the video scale; both calls get the same input and so
        // the same value.
        activity.setVideoScale(clampVideoScale(currentSpan));
        infoPanel.showPercent(clampVideoScale(currentSpan));
    }

    /**
     * 检查是否选择了范围。
     *
     * @return 如果选择了范围返回 true；否则返回 false
     */
    public boolean isRangeSelected() {
        return this.overlayView.isRangeSelected();
    }

    // 更新拖动视频的预览图动画
    public void positionSeekPreview(int currentSpan) {
        if (this.framePreview.isShowing()) {
            this.framePreview.positionPreview(currentSpan);
        }
    }

    public boolean isIdle() {
        // True only when none of the listed panels and no VideoPlayMenuFragment is showing; a null
        // panel counts as not showing.
        boolean canShowMediaList = this.speedPanel == null || !this.speedPanel.isShowing();

        if (this.bookmarkPanel != null && this.bookmarkPanel.isShowing()) {
            canShowMediaList = false;
        }

        if (this.equalizerPanel != null && this.equalizerPanel.isShowing()) {
            canShowMediaList = false;
        }

        if (this.subtitleSettingPanel != null && this.subtitleSettingPanel.isShowing()) {
            canShowMediaList = false;
        }

        BaseFragment cFragment = this.activity.findControllerFragment();
        if (cFragment != null && cFragment instanceof VideoPlayMenuFragment) {
            canShowMediaList = false;
        }

        if (this.queuePanel != null && this.queuePanel.isShowing()) {
            canShowMediaList = false;
        }

        if (this.snapshotPanel != null && this.snapshotPanel.isShowing()) {
            canShowMediaList = false;
        }

        if (this.sleepOverlay != null && this.sleepOverlay.isShowing()) {
            canShowMediaList = false;
        }

        return canShowMediaList;
    }


    /**
     * If either video dimension is zero, shows an error toast and captures nothing. A
     * mirrored video's grabbed bitmap is flipped, so the snapshot shows what the screen shows.
     */
    public void takeSnapshot(MediaItem info) {
        if (info != null) {
            float[] videoSizeStart = VideoViewHelper.computeVideoSize(this.activity, this.activity.getVideoMode());
            if (videoSizeStart[0] == 0.0f || videoSizeStart[1] == 0.0f) {
                ToastUtil.show(this.activity, R.string.video_cut_error);
                return;
            }
            // The bitmap is grabbed at the computed on-screen video size, so its dimensions match
            // the displayed video.
            Bitmap textureViewBitmap = this.activity.getTextureView().getBitmap((int) videoSizeStart[0], (int) videoSizeStart[1]);
            if (this.activity.isMirrored()) {
                this.snapshotPanel.onCaptured(VideoViewHelper.flipHorizontal(textureViewBitmap));
            } else {
                this.snapshotPanel.onCaptured(textureViewBitmap);
            }
        }
    }


    // 将倍率限制在了0.25f 和 8.0f 之间
    public float clampVideoScale(float speed) {
        // Multiplies the current playback scale by the gesture factor: 4 × 3 = 12 is clamped to 8,
        // and 0.5 × 0.3 = 0.15 becomes 0.25.
        return Math.min(Math.max(activity.getPlaybackScale() * speed, 0.25f), 8.0f);
    }


    public boolean isLocked() {
        return this.locked;
    }

    // 是否应隐藏系统栏
    public boolean shouldHideSystemBars() {
        // System bars are hidden only when neither the controls overlay nor the bookmark panel is
        // showing.
        return (this.overlayView == null || !this.overlayView.isOverlayShown()) &&
                (this.bookmarkPanel == null || !this.bookmarkPanel.isShowing());
    }

    public void resumePanels() {
        // Starts the same eleven panels that pausePanels stops.
        this.queuePanel.onStart();
        this.speedPanel.onStart();
        this.bookmarkPanel.onStart();
        this.sleepOverlay.onStart();
        this.snapshotPanel.onStart();
        this.brightnessPanel.onStart();
        this.framePreview.onStart();
        this.volumeOverlay.onStart();
        this.subtitleSettingPanel.onStart();
        this.equalizerPanel.onStart();
        this.fastSeekPanel.onStart();
    }

    public void pausePanels() {
        this.queuePanel.onStop();
        this.speedPanel.onStop();
        this.bookmarkPanel.onStop();
        this.sleepOverlay.onStop();
        this.snapshotPanel.onStop();
        this.brightnessPanel.onStop();
        this.framePreview.onStop();
        this.volumeOverlay.onStop();
        this.subtitleSettingPanel.onStop();
        this.equalizerPanel.onStop();
        this.fastSeekPanel.onStop();
    }

    // 当需要关闭一个打开的面板时关闭这个弹窗
    public  boolean closeTopPanel() {
        // Checks panels in a fixed priority order and hides only the first one showing. Returns
        // false only when none of the eight is open.
        if (this.queuePanel.isShowing()) {
            this.queuePanel.hide();
            return true;
        } else if (this.speedPanel.isShowing()) {
            this.speedPanel.hide();
            return true;
        } else if (this.bookmarkPanel.isShowing()) {
            this.bookmarkPanel.hide();
            return true;
        } else if (this.sleepOverlay.isShowing()) {
            this.sleepOverlay.hide();
            return true;
        } else if (this.snapshotPanel.isShowing()) {
            this.snapshotPanel.hide();
            return true;
        } else if (this.subtitleSettingPanel.isShowing()) {
            this.subtitleSettingPanel.hide();
            return true;
        } else if (this.equalizerPanel != null && this.equalizerPanel.isShowing()) {
            this.equalizerPanel.hide();
            return true;
        } else if (!this.fastSeekPanel.isShowing()) {
            return false;
        } else {
            this.fastSeekPanel.hide();
            return true;
        }
    }

    public void applyConfiguration(Configuration configuration) {
        // Passes the new configuration to the controls overlay and twelve panels, so each can lay
        // itself out again.
        this.overlayView.onConfigurationChanged(configuration);
        this.queuePanel.onConfigurationChanged(configuration);
        this.speedPanel.onConfigurationChanged(configuration);
        this.bookmarkPanel.onConfigurationChanged(configuration);
        this.sleepOverlay.onConfigurationChanged(configuration);
        this.snapshotPanel.onConfigurationChanged(configuration);
        this.brightnessPanel.onConfigurationChanged(configuration);
        this.framePreview.onConfigurationChanged(configuration);
        this.volumeOverlay.onConfigurationChanged(configuration);
        this.subtitleSettingPanel.onConfigurationChanged(configuration);
        this.equalizerPanel.onConfigurationChanged(configuration);
        this.longPressSpeedPanel.onConfigurationChanged(configuration);
        this.fastSeekPanel.onConfigurationChanged(configuration);
    }

    // 加载预览的视频快照
    @Override
    public void onBitmapReady(int type, MediaItem mediaItem, Bitmap bitmap) {
        // Only frames requested with type 11 by showSeekPreview reach the preview.
        if (type == 11) {
            this.framePreview.showFrame(bitmap);
        }
    }

    public void resetSeekPreviewPosition() {
        if (this.framePreview != null) {
            this.framePreview.resetOffsets();
        }
    }

    /**
     * The overlay gets this controller and its display view first, because FramePreviewOverlay is
     * built on it. setLocked2 runs last, because it uses overlayView, surfaceOverlay and the
     * activity, which are all assigned by then.
     */
    public VideoPlayController(VideoPlayActivity activity,
                               VideoOverlayView overlayView,
                               VideoDisplayView videoDisplayView,
                               VideoABView videoABView, SurfaceOverlayView gestureView) {

        this.activity = activity;

        this.overlayView = overlayView;
        this.overlayView.setController(this);
        overlayView.setDisplayView(videoDisplayView);

        thumbLoader = new ThumbLoader();
        thumbLoader.setCallback(this);

        brightnessPanel = new BrightnessOverlay(activity);
        volumeOverlay = new VolumeOverlay(activity);
        framePreview = new FramePreviewOverlay(activity, this.overlayView);

        surfaceOverlay = gestureView;
        surfaceOverlay.setOnSurfaceTouchListener(this);

        snapshotPanel = new CaptureOverlay(activity);
        speedPanel = new VideoSpeedOverlay(activity);
        syncAdjustPanel = new SyncAdjustPanel(activity);

        sleepOverlay = new SleepOverlay(activity);
        fastSeekPanel = new FastSeekOverlay(activity);
        bookmarkPanel = new BookmarkPanel(activity);
        queuePanel = new VideoQueueOverlay(activity);
        subtitleSettingPanel = new SubtitleSettingPanel(activity);
        equalizerPanel = new EqualizerOverlay(activity);
        infoPanel = new ZoomOverlay(activity);

        // 快退/快进初始化
        rewindPanel = new RewindOverlay(activity);
        forwardPanel = new FastForwardOverlay(activity);
        longPressSpeedPanel = new DoubleSpeedOverlay(activity);
        subtitleHelper = new SubtitleHelper(activity);
        setLocked2(false, false);
    }
}
