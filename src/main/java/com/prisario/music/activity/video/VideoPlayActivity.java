/*
 * Runs full-screen video playback by giving the shared PlayerManager a Surface built on a
 * TextureView, then reacting to player, subtitle, battery and sleep-timer events through
 * @Subscribe handlers and onCustomEvent. The static start methods pack boolean extras, which
 * interceptBeforeSetContentView reads before bindView finds the views, builds the
 * VideoPlayController, applies subtitle styles and registers the receivers and sleep listener.
 * When the texture's surface becomes available it becomes the player's display, and a prepared
 * event is replayed so bookmarks load in the background and the texture is sized and scaled
 * through VideoViewHelper. Lifecycle callbacks pause and resume playback through the autoPlay
 * flag, and save and restore the queue through the TempList.txt file and the saved-state bundle.
 * onDestroy releases or detaches the display and undoes what bindView registered.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.receive.BatteryReceiver;
import com.prisario.mediaplayer.model.receive.HomeReceiver;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.video.VideoOverlayView;
import com.prisario.music.model.video.VideoPlayController;
import com.lb.library.AndroidUtil;

import eventbus.Subscribe;

import app.media.util.MediaStorage;
import app.media.util.PermissionUtil;
import app.media.util.WindowInsetsUtils;

import app.database.MediaDatabase;

import video.dialog2.VideoDialogs;

import event.BackgroundPlayEvent;
import event.BatteryEvent;
import event.SubtitleTextEvent;
import event.SubtitleTrackEvent;

import app.hide.MediaHideManager;

import musicevent.MusicChangedEvent;

import java.util.ArrayList;
import java.util.List;

import app.state.PlayState;

import app.lyric2.LyricHelper;

import media.player.hd.video.player.R;

import mediaevent.DisplayRefreshEvent;
import display.MediaDisplayEvent;
import event.PlayCompleteEvent;
import event.MediaPreparedEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import event.PlayRequestEvent;
import event.RotateEvent;

import app.audio.AudioFocusHelper;
import app.audio.SleepTimer2;
import app.audio.VideoController;

import app.player.PlayerManager;
import app.player.SurfaceDisplay;

import refresh.AppRefresher;

import app.mediasession.PlaybackSessionCallback;

import app.subtitle.model.MediaSubtitlePair;
import app.subtitle.model.SubtitleDownloadItem;
import app.subtitle.model.SubtitleInfoFactory;
import app.subtitle.model.SubtitleRequestFactory;

import subtitleevent.SubtitleContentEvent;
import subtitleevent.SubtitleOffEvent;
import subtitleevent.SubtitleOnEvent;

import subtitle2.SubtitleLoadHelper;

import executor.BackgroundExecutor;
import task.DelayedTasks;

import app.theme.ThemeStyle;

import util.AppHolder;
import util.DebugConfig;
import util.DensityUtil;
import util.ListUtil;
import util.MainHandler;
import util.StatusBarUtil;
import util.ToastUtil;

import app.player.fragment.VideoHelpFragmentOne;
import app.player.fragment.VideoPlayMenuFragment;

import app.media.util2.OverlayPermission;
import videoutil.PathFilter;
import app.media.util2.SystemUiHelper;
import app.media.util2.VideoPlayerPrefs;
import app.media.util2.VideoViewHelper;

/**
 * Listens to SleepTimer2 through onTick and to its own TextureView through the
 * SurfaceTextureListener callbacks; fields below are shared between those callbacks, the event
 * handlers and the lifecycle methods.
 */
public class VideoPlayActivity extends BaseActivity implements SleepTimer2.SleepListener, TextureView.SurfaceTextureListener {

    /**
     * Created in bindView, so it is null until then; most panel, volume and subtitle actions go
     * through it.
     */
    public VideoPlayController videoController;

    /**
     * playerParent holds the TextureView, which createTextureView inserts at child index 0.
     */
    private FrameLayout fitRoot, playerParent;
    private SubtitleDragLayout subtitleDragLayout;
    private SubtitleView subtitleView;
    private VideoDisplayView displayView;
    private VideoOverlayView overlayView;
    private TextureView textureView;
    private View nightModeCoverView;
    private BatteryReceiver batteryReceiver;
    private HomeReceiver homeReceiver;

    /**
     * True only between onResume and onPause; backgroundPlay reads it.
     */
    private boolean resumed;
    /**
     * Overwritten from KEY_AUTO_PLAY (default false) when an intent exists. Pause paths set it
     * back to true when they stop a playing video, and onResume consumes it once by calling play.
     */
    private boolean autoPlay = true;
    private boolean fromFloat;
    /**
     * When true, releasePlayback keeps the player running on a detached display instead of
     * resetting it, and a new surface triggers a seek to the current position.
     */
    private boolean fromVideoAsAudio;
    private boolean openWithPermission;
    /**
     * Filled from KEY_CLOSE_MUTE, which only startFloat can set to true; onResume then calls
     * toggleVolumeFade(false).
     */
    private boolean closeMute;
    private boolean mirrored = false;
    private boolean fromMusicPlay = false;
    /**
     * True until the first onMediaPrepared for an item, and set again when the item's path
     * changes, so bookmark loading, the scale reset and the resume pause happen once per item.
     */
    private boolean needsDataLoad = true;
    /**
     * Copied from the last PlayCompleteEvent; onStop records progress 0 while it is true.
     */
    private boolean mediaPlaying;
    /**
     * Makes handleBackgroundPlay run at most once between two onResume calls, which reset it.
     */
    private boolean backgroundHandled;
    /**
     * Set by backgroundPlay so the next onResume can offer the auto-play dialog.
     */
    private boolean showFloatOnResume;
    /**
     * pendingFinish defers the permission dialog until the controller fragment is removed;
     * completedFinish makes onResume close the screen if storage permission is still missing.
     */
    private boolean pendingFinish;
    private boolean completedFinish;
    /**
     * Once a completion arrives, onPause stops running its multi-window pause.
     */
    private boolean playCompleted;
    private boolean landscape = false;
    /**
     * Set when the display switches to type 3, and read by releasePlayback so it does not install
     * a detached display.
     */
    private boolean musicDisplayed;

    /**
     * Aspect-ratio mode handed to VideoViewHelper and the overlay; mirrored in VideoPlayerPrefs
     * when remembering is on.
     */
    private int videoMode = 0;
    /**
     * Zoom factor reapplied by updateDisplay; reset to 1.0 each time a new item loads.
     */
    private float videoScale = 1.0f;
    /**
     * sleepState and sleepRemainingMs hold the last values from onTick for the controller to read.
     */
    private int sleepState;
    private long sleepRemainingMs;
    private long lastPosition = 0;
    /**
     * Set by the result for request 10119 and cleared in onRestart once overlay permission is
     * granted.
     */
    private boolean returnFromPermission = false;
    public boolean fullscreenMode = false;
    private boolean controllerShown;
    /**
     * Set by releasePlayback; event handlers check it so that no views are touched while the
     * screen is being destroyed.
     */
    private boolean destroying = false;
    /**
     * Starts false for each new screen instance; the overlay flips it through setContinueChecked.
     */
    private boolean continueChecked;
    private boolean firstLaunch = true;
    private boolean openedExternally;
    private boolean fromHistory;

    private MediaItem currentItem = null;
    /**
     * Last queue JSON written to TempList.txt; an identical queue skips the file write.
     */
    private String playlistCache = "";

    /**
     * Each of the four start methods writes the same extras and differs only in the flags it sets.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts because Android requires it to
     * start an activity from them.
     */
    public static void startVideo(Context context, boolean autoPlay, boolean fromVideoAsAudio) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startVideo, plus KEY_FROM_MUSIC_PLAY set to true, which isFromMusicPlay later
     * reports.
     */
    public static void startFromMusic(Context context, boolean autoPlay, boolean fromVideoAsAudio) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_FROM_MUSIC_PLAY", true);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called with false when the item changes, so an A-B repeat panel from the last video does not
     * remain.
     */
    public void setAbRepeatPanelVisible(boolean visible) {
        this.videoController.setAbRepeatPanelVisible(visible);
    }

    public void setFullscreenMode(boolean enabled) {
        this.fullscreenMode = enabled;
    }

    /**
     * Reached from onDataLoaded 200 ms after the bookmark query returns.
     */
    public void setBookmarks(List bookmarks) {
        this.overlayView.setVideoBookmarks(bookmarks);
    }

    public void setFromFloat(boolean value) {
        this.fromFloat = value;
    }

    public void setFromMusicPlay(boolean value) {
        this.fromMusicPlay = value;
    }

    /**
     * A locked subtitle disables the drag layout, so the subtitle can't be moved.
     */
    public void setSubtitleDragLocked(boolean locked) {
        this.subtitleDragLayout.setEnabled(!locked);
    }

    /**
     * Only stored here; the flip shows on the next applyScale call made by updateDisplay or
     * setVideoScale, which both pass this flag.
     */
    public void setMirrored(boolean value) {
        this.mirrored = value;
    }

    /**
     * showPermission is stored under KEY_CLOSE_MUTE, so a floating-window launch with true makes
     * onResume call toggleVolumeFade(false).
     */
    public static void startFloat(Context context, boolean autoPlay, boolean fromVideoAsAudio, boolean showPermission) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", showPermission);
        intent.putExtra("KEY_FROM_FLOAT", true);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * launchVideo goes into KEY_OPEN_WITH_PERMISSION; bindView then shows the open-video
     * permission dialog and sets completedFinish.
     */
    public static void startWithPermission(Context context, boolean autoPlay, boolean fromVideoAsAudio, boolean launchVideo) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        intent.putExtra("KEY_OPEN_WITH_PERMISSION", launchVideo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; onDestroy unregisters it through
     * unregisterHomeReceiver.
     */
    private void registerHomeReceiver() {
        this.homeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(this.homeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.homeReceiver, filter);
        }
    }

    /**
     * Registered once from bindView and unregistered in onDestroy; battery levels reach the
     * display view through onBatteryChanged.
     */
    private void registerBatteryReceiver() {
        this.batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(this.batteryReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.batteryReceiver, filter);
        }
    }

    /**
     * A previous TextureView loses its listener before removal, so its surface callbacks stop
     * reaching this activity. The new view goes in at index 0, below playerParent's other
     * children. The listener is attached last, after videoMode has been loaded from, or written
     * to, the aspect-ratio preference.
     */
    private void createTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        // Full width, 200dp high and centred. The final size comes
        // from updateDisplay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 200.0F));
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        playerParent.addView(textureView, 0);

        if (VideoPlayerPrefs.getInstance().isRememberAspectRatio()) {
            videoMode = VideoPlayerPrefs.getInstance().getAspectRatio();
        } else {
            VideoPlayerPrefs.getInstance().setAspectRatio(videoMode);
        }
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * The session is activated first, so isActive reflects the activation; speed and playing state
     * are then pushed for the current item's media type.
     */
    private void syncPlaybackState() {
        PlaybackSessionCallback.getInstance().activate();
        MediaItem mediaItem = PlayerManager.getInstance().getCurrentItem();
        if (PlaybackSessionCallback.getInstance().isActive()) {
            PlaybackSessionCallback.getInstance().setSpeed(mediaItem.getMediaType(), PlayerManager.getInstance().getSpeed());
            PlaybackSessionCallback.getInstance().setPlaying(mediaItem.getMediaType(), PlayerManager.getInstance().isPlaying());
        }
    }

    /**
     * The null check covers the case where bindView never registered the receiver; the field is
     * not cleared afterwards.
     */
    private void unregisterBatteryReceiver() {
        if (this.batteryReceiver != null) {
            unregisterReceiver(this.batteryReceiver);
        }
    }

    private void unregisterHomeReceiver() {
        if (this.homeReceiver != null) {
            unregisterReceiver(this.homeReceiver);
        }
    }

    /**
     * Acts only while the player's display is type 1. A normal video is stopped: the session is
     * deactivated, an empty display is set, playback pauses, sleep mode is cancelled and the queue
     * is cleared. In video-as-audio mode the player keeps running on a detached display, unless
     * the music screen took over. destroying is set in every case.
     */
    private void releasePlayback() {
        if (PlayerManager.getInstance().getDisplay().getType() == 1) {
            if (!this.fromVideoAsAudio) {
                PlaybackSessionCallback.getInstance().deactivate();
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pauseOrStop(false);
                }
                VideoController.getInstance().cancelSleepMode();
                PlayerManager.getInstance().resetPlayerAndClearQueue(false);
            } else if (!this.musicDisplayed) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
            }
        }
        this.destroying = true;
    }

    /**
     * Preference 0 pauses and marks autoPlay so onResume resumes a video that was playing.
     * Preference 1 shows the floating window when overlay permission exists, or asks for it.
     * Preference 2 detaches the surface and keeps a playing video going, calling pauseOrStop only
     * when nothing is playing.
     */
    private void handleBackgroundPlay() {
        switch (VideoPlayerPrefs.getInstance().getBackgroundPlay()) {
            case 0:
                if (PlayerManager.getInstance().isPlaying()) {
                    this.autoPlay = true;
                }
                PlayerManager.getInstance().pauseOrStop(false);
                setFullscreenMode(false);
                return;
            case 1:
                if (OverlayPermission.checkOverlayPermission(this)) {
                    VideoController.getInstance().setFloatingVisible(false);
                    return;
                } else {
                    OverlayPermission.showFloatWindowPermissionDialog(this, true);
                    return;
                }
            case 2:
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
                if (!PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pauseOrStop(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Skipped while the subtitle views are not yet bound; otherwise the drag layout gets the item
     * and its subtitle is loaded into the view.
     */
    private void refreshSubtitle() {
        SubtitleDragLayout dragLayout = this.subtitleDragLayout;
        if (dragLayout != null && this.subtitleView != null) {
            dragLayout.setMediaItem(this.currentItem);
            SubtitleLoadHelper.loadSubtitleInView(this.currentItem, this.subtitleView);
        }
    }

    /**
     * With dataLoad true the stored zoom returns to 1.0 before being applied, so a new video
     * starts unzoomed, e.g. a 2.5 zoom becomes 1.0. callback is passed on to the overlay's
     * setScaleMode.
     */
    public void updateDisplay(int videoMode, boolean dataLoad, boolean callback) {
        if (dataLoad) {
            this.videoScale = 1.0f;
        }
        this.videoMode = videoMode;
        VideoViewHelper.applyScale(this, this.textureView, this.nightModeCoverView, videoMode, getPlaybackScale(), this.mirrored, false);
        this.overlayView.setScaleMode(this.videoMode, callback);
    }

    public void translateTexture(int width, int height) {
        VideoViewHelper.translateView(this, this.textureView, width, height);
    }

    /**
     * Applies the scale without storing it; the next updateDisplay reapplies videoScale, so a
     * scale that setPlaybackScale did not also store is replaced then.
     */
    public void setVideoScale(float scale) {
        VideoViewHelper.applyScale(this, this.textureView, this.nightModeCoverView, this.videoMode, scale, this.mirrored, false);
    }

    public void resetTextureTransform() {
        VideoViewHelper.adjustVideoPosition(this, this.textureView);
    }

    public void setPlaybackScale(float scale) {
        this.videoScale = scale;
    }

    public void toggleNightMode() {
        // isNightModeOn reads the same view.
        if (this.nightModeCoverView.getVisibility() == View.VISIBLE) {
            this.nightModeCoverView.setVisibility(View.GONE);
        } else {
            this.nightModeCoverView.setVisibility(View.VISIBLE);
        }
    }

    public void playPrevious() {
        PlayerManager.getInstance().playPrevious();
    }

    public void playNext() {
        PlayerManager.getInstance().playNext();
    }

    public void togglePlayPause() {
        PlayerManager.getInstance().togglePlayPause();
    }

    /**
     * Back handling runs before the controller's audio sync panel is shown.
     */
    public void showAudioSyncPanel() {
        onBackPressed();
        this.videoController.showAudioSyncPanel();
    }

    /**
     * Marks the controller as shown, which makes onMediaPlayComplete defer its dialog, and adds
     * the help fragment without a back-stack entry.
     */
    public void openControllerFragment() {
        this.controllerShown = true;
        openFragment(VideoHelpFragmentOne.newInstance(), false);
    }

    /**
     * Nothing happens when the container is empty. After removal, a dialog held back by
     * onMediaPlayComplete is shown now and the deferral is cleared.
     */
    public void removeControllerFragment() {
        BaseFragment existing = (BaseFragment) getSupportFragmentManager()
                .findFragmentById(R.id.video_play_controller_container);
        if (existing != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(existing);
            transaction.commitAllowingStateLoss();
            this.controllerShown = false;
            if (pendingFinish) {
                VideoDialogs.showOpenVideoPermissionDialog(this);
                this.completedFinish = true;
                this.pendingFinish = false;
            }
        }
    }

    /**
     * Same replace as openFragment with no back stack; controllerShown is not changed here.
     */
    public void startController(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public void showRemainingTime() {
        this.videoController.showTiming();
    }

    /**
     * State 2 brings up the sleep overlay; every tick stores the values and refreshes the
     * controller's timing.
     */
    @Override
    public void onTick(int state, long remainingMs) {
        this.sleepRemainingMs = remainingMs;
        this.sleepState = state;
        if (state == 2) {
            this.videoController.showSleepOverlay();
        }
        this.videoController.updateTiming();
    }

    /**
     * The float-on-resume flag is set only when the screen is resumed, overlay permission is
     * granted and the controller is idle. The background action runs once until onResume resets
     * backgroundHandled.
     */
    @Subscribe
    public void backgroundPlay(BackgroundPlayEvent event) {
        if (this.resumed && OverlayPermission.checkOverlayPermission(this) && this.videoController.isIdle()) {
            this.showFloatOnResume = true;
        }
        if (!this.backgroundHandled) {
            this.backgroundHandled = true;
            handleBackgroundPlay();
        }
    }

    public boolean isVideoDismissible() {
        return this.videoController.isIdle();
    }

    public boolean isFullscreenMode() {
        return this.fullscreenMode;
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return false;
    }

    /**
     * Any exception from the lookup or the cast is logged and yields null, so callers treat it
     * like an empty container.
     */
    public BaseFragment findControllerFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.video_play_controller_container);
        } catch (Exception exception) {
            DebugConfig.logError("MainActivity", exception);
            return null;
        }
    }

    /**
     * Used by the volume-key and onResume paths, which call it again for each check rather than
     * keeping the result.
     */
    public BaseFragment findControllerFragmentOrNull() {
        try {
            return (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.video_play_controller_container);
        } catch (Exception exception) {
            DebugConfig.logError("MainActivity", exception);
            return null;
        }
    }

    public boolean isNightModeOn() {
        return this.nightModeCoverView.getVisibility() == View.VISIBLE;
    }

    public int getVideoMode() {
        return this.videoMode;
    }

    public int getSleepTimerState() {
        return this.sleepState;
    }

    public TextureView getTextureView() {
        return this.textureView;
    }

    @Subscribe
    public void onBatteryChanged(BatteryEvent event) {
        this.displayView.updateBattery(event.getLevel(), event.isCharging());
    }

    /**
     * When the current path matches PathFilter the screen stays open whatever the display. Any
     * display type other than 1 closes the screen; type 3 opens the music player first and is
     * remembered in musicDisplayed.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        if (!isDestroyed() && !this.destroying) {
            if (PathFilter.matches(PlayerManager.getInstance().getCurrentItem().getPath2())) {
                return;
            }
            if (event.getDisplay().getType() != 1) {
                this.musicDisplayed = event.getDisplay().getType() == 3;
                if (this.musicDisplayed) {
                    MusicPlayActivity.launch(this, true);
                }
                finish();
            }
        }
    }

    /**
     * An item whose media type is not 1 hands over to the music screen, resets the display and
     * ends this one. A new path hides the texture until onMediaPrepared restores it, hides the A-B
     * panel, clears mirroring and requests a data load. The subtitle is refreshed even when the
     * path is the same.
     */
    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent event) {
        if (!isDestroyed() && !this.destroying && event.getItem() != null) {
            if (event.getItem().getMediaType() != 1) {
                MusicPlayActivity.launch(this, true);
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
                AndroidUtil.end(this);
                return;
            }
            if (!this.currentItem.getPath2().equals(event.getItem().getPath2())) {
                this.textureView.setAlpha(0.0F);
                setAbRepeatPanelVisible(false);
                this.needsDataLoad = true;
                this.mirrored = false;
                if (VideoPlayerPrefs.getInstance().isRememberAspectRatio()) {
                    this.videoMode = VideoPlayerPrefs.getInstance().getAspectRatio();
                } else {
                    VideoPlayerPrefs.getInstance().setAspectRatio(this.videoMode);
                }
            }
            this.currentItem = event.getItem();
            refreshSubtitle();
        }
    }

    /**
     * The screen closes unless the event reports playing and error code 5. In that case the
     * permission dialog shows now, or is deferred through pendingFinish until
     * removeControllerFragment runs when the controller fragment is open.
     */
    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent event) {
        this.mediaPlaying = event.isPlaying();
        this.playCompleted = true;
        if (!this.mediaPlaying || event.getResult().getErrorCode() != 5) {
            finish();
        } else if (!this.controllerShown) {
            VideoDialogs.showOpenVideoPermissionDialog(this);
            this.completedFinish = true;
        } else {
            this.pendingFinish = true;
        }
    }

    /**
     * bindView calls this directly with an event built from the player's current state, so the
     * subtitle view starts in step with playback.
     */
    @Subscribe
    public void onMediaPlayStateChanged(MusicStateEvent event) {
        if (!isDestroyed() && !this.destroying) {
            this.subtitleView.setPlaying(event.isPlaying());
            if (PlaybackSessionCallback.getInstance().isActive()) {
                PlaybackSessionCallback.getInstance().setPlaying(1, VideoController.getInstance().isPlaying());
            }
        }
    }

    /**
     * On the first prepare of an item, e.g. at position 5000 with needsDataLoad true, the overlay
     * pauses playback, the item is passed to loadData and the zoom resets to 1.0. A later prepare
     * for the same item, such as after the surface is recreated, only reapplies the display. The
     * texture's alpha returns to 1 300 ms later, undoing the 0 set on an item change.
     */
    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        if (event.getItem().getPosition() > 1000 && this.needsDataLoad) {
            this.overlayView.pausePlayback();
        }
        if (this.needsDataLoad) {
            loadData(event.getItem());
        }
        updateDisplay(this.videoMode, this.needsDataLoad, false);
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoPlayActivity.this.textureView.setAlpha(1.0F);
            }
        }, 300L);
        this.needsDataLoad = false;
        if (event.isSyncNeeded()) {
            syncPlaybackState();
        }
    }

    /**
     * Progress ticks drive subtitle timing, and they refresh the remaining-time display on every
     * tick while the sleep timer is on.
     */
    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        if (!isDestroyed() && !this.destroying) {
            this.subtitleView.setCurrentTime(event.getProgress());
            if (VideoController.getInstance().isSleepOn()) {
                showRemainingTime();
            }
        }
    }

    @Subscribe
    public void onPlayStateChange(PlayRequestEvent event) {
        boolean isPlaying = event.isPlaying();
        if (isPlaying) {
            // The keep-screen-on flag is cleared on pause only when the follow-sleep
            // preference is off.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (!VideoPlayerPrefs.getInstance().isFollowSleep()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadItem item) {
        // Both messages use the title from the item's info; a non-null file name marks the
        // download as successful.
        ToastUtil.show(this, item.getName() != null
                ? getString(R.string.subtitle_download_succeed, item.getInfo().getTitle())
                : getString(R.string.subtitle_download_failed, item.getInfo().getTitle()));
        // A failed download (no file) keeps the video's subtitle as it was.
        if (item.getName() != null) {
            LyricHelper.renameItem(item.getRequest().getMediaItem(), item.getName());
        }
        // The refresh runs after every result, whether it succeeded or failed.
        AppRefresher.refresh(this);
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitlePair event) {
        this.subtitleView.updateSubtitle(event.getMediaItem(), event.getSubtitle());
        // For a selected item, the loaded subtitle path is stored in its lyricPath field and
        // persisted off the main thread.
        if (event.getMediaItem() != null && event.getMediaItem().isSelected() && event.getSubtitle() != null) {
            final MediaItem mediaItem = event.getMediaItem();
            mediaItem.setLyricPath(event.getSubtitle().getName());
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MediaHideManager.updateHiddenItem(1, mediaItem);
                }
            });
        }
        // Dragging is allowed only when subtitles are enabled and this load produced one.
        this.subtitleDragLayout.setEnabled(VideoPlayerPrefs.getInstance().isSubtitleEnable() && event.getSubtitle() != null);
    }

    /**
     * Re-seeding the subtitle view with the player's position makes a new offset show without
     * waiting for the next progress tick.
     */
    @Subscribe
    public void onSubtitleOffset(SubtitleInfoFactory event) {
        this.subtitleView.setCurrentTime(PlayerManager.getInstance().getPosition());
    }

    /**
     * Reads every subtitle style from VideoPlayerPrefs, so it serves the initial setup in
     * bindView, track changes from onCustomEvent and style changes alike.
     */
    @Subscribe
    public void onSubtitleSettingChanged(SubtitleRequestFactory event) {
        this.subtitleView.setTextColorWithAlpha(VideoPlayerPrefs.getInstance().getSubtitleColor(), VideoPlayerPrefs.getInstance().getSubtitleAlpha());
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VideoPlayerPrefs.getInstance().getSubtitleSize());
        this.subtitleDragLayout.setAlignment(VideoPlayerPrefs.getInstance().getSubtitleAlignment());
        this.subtitleView.setVisibility(VideoPlayerPrefs.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
        this.subtitleView.setBackgroundStyle(VideoPlayerPrefs.getInstance().getSubtitleBackgroundColor(), VideoPlayerPrefs.getInstance().getSubtitleBackgroundAlpha());
        this.subtitleView.setOutlineStyle(VideoPlayerPrefs.getInstance().getSubtitleBorderColor(), VideoPlayerPrefs.getInstance().getSubtitleBorderSize());
        this.subtitleView.setShadow(VideoPlayerPrefs.getInstance().isSubtitleShadowEnable(), VideoPlayerPrefs.getInstance().getSubtitleShadowSize());
        this.subtitleDragLayout.setEnabled(VideoPlayerPrefs.getInstance().isSubtitleEnable());
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
    }

    public long getSleepRemainingMs() {
        return this.sleepRemainingMs;
    }

    public VideoOverlayView getOverlayView() {
        return this.overlayView;
    }

    public float getPlaybackScale() {
        return this.videoScale;
    }

    public boolean isFromFloat() {
        return this.fromFloat;
    }

    public boolean isFromMusicPlay() {
        return this.fromMusicPlay;
    }

    public boolean isFromVideoAsAudio() {
        return this.fromVideoAsAudio;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    /**
     * The start-over prompt is offered once per screen; the overlay marks it checked.
     */
    public boolean isContinueHandled() {
        return this.continueChecked;
    }

    public void setContinueChecked(boolean checked) {
        this.continueChecked = checked;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    /**
     * No launch in this app marks the screen as opened from outside or from the history list, so
     * both read false.
     */
    public boolean isOpenedExternally() {
        return this.openedExternally;
    }

    public boolean isFromHistory() {
        return this.fromHistory;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Window flags and orientation are set before views are looked up; the controller needs
        // the overlay, display, A-B and surface-overlay views, so it is built after they are
        // found.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUiHelper.setLayoutStable(this, true);
        StatusBarUtil.initWindow(this);
        VideoViewHelper.setFullscreenFlags(this, true);
        VideoViewHelper.setScreenOrientation(this);
        this.fitRoot = findViewById(R.id.fl_play_fit_root);
        WindowInsetsUtils.applyRelativeInsetPadding(this.fitRoot, true);
        this.playerParent = findViewById(R.id.player_parent);
        this.subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        this.subtitleView = findViewById(R.id.player_subtitle_view);
        this.nightModeCoverView = findViewById(R.id.night_mode_cover_view);
        this.nightModeCoverView.setVisibility(View.GONE);
        this.overlayView = findViewById(R.id.video_overlay_view);
        this.displayView = findViewById(R.id.video_display_view);
        this.videoController = new VideoPlayController(this, this.overlayView, this.displayView,
                (VideoABView) findViewById(R.id.video_ab_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        this.videoController.resumePanels();

        if (VideoPlayerPrefs.getInstance().isRememberBrightness()) {
            this.videoController.setBrightness(this, VideoPlayerPrefs.getInstance().getBrightness());
        }
        // The texture is created after the controller exists and aspect-ratio handling has run;
        // its surface callback sets the player display later.
        createTextureView();
        onMediaPlayStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
        // currentItem must be set here, because onMediaItemChanged reads its path on the next item
        // change.
        this.currentItem = PlayerManager.getInstance().getCurrentItem();
        // The help fragment opens only on the first video ever shown, and the preference is marked
        // done before it opens.
        if (VideoPlayerPrefs.getInstance().isFirstTimeVideo()) {
            VideoPlayerPrefs.getInstance().markFirstTimeVideoDone();
            openControllerFragment();
        }
        SleepTimer2.getInstance().addListener(this);
        // Reset subtitle style to defaults unless the user chose to keep it
        if (!VideoPlayerPrefs.getInstance().isRememberSubtitle()) {
            VideoPlayerPrefs.getInstance().setSubtitleColor(-1);
            VideoPlayerPrefs.getInstance().setSubtitleSize(16);
            VideoPlayerPrefs.getInstance().setSubtitleAlignment(1);
            VideoPlayerPrefs.getInstance().setSubtitleAlpha(1.0f);
            VideoPlayerPrefs.getInstance().setSubtitleBackgroundColor(0);
            VideoPlayerPrefs.getInstance().setSubtitleBackgroundAlpha(1.0f);
            VideoPlayerPrefs.getInstance().setSubtitleBorderColor(0);
            VideoPlayerPrefs.getInstance().setSubtitleBorderSize(20);
            VideoPlayerPrefs.getInstance().setSubtitleShadowEnable(false);
        }
        // Applies the styles just reset, or the remembered ones, to the subtitle views.
        onSubtitleSettingChanged(SubtitleRequestFactory.create());
        refreshSubtitle();
        registerHomeReceiver();
        registerBatteryReceiver();
        this.destroying = false;
        // The dialog's completedFinish flag makes onResume finish if storage permission is still
        // missing at that point.
        if (this.openWithPermission) {
            VideoDialogs.showOpenVideoPermissionDialog(this);
            this.completedFinish = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Each extra defaults to false; with no intent, the field defaults above stay, so
            // autoPlay remains true.
            this.autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
            this.fromVideoAsAudio = getIntent().getBooleanExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", false);
            this.closeMute = getIntent().getBooleanExtra("KEY_CLOSE_MUTE", false);
            this.fromFloat = getIntent().getBooleanExtra("KEY_FROM_FLOAT", false);
            this.fromMusicPlay = getIntent().getBooleanExtra("KEY_FROM_MUSIC_PLAY", false);
            this.openWithPermission = getIntent().getBooleanExtra("KEY_OPEN_WITH_PERMISSION", false);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        return true;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object object) {
        // Runs on a background thread. The queue file is rewritten only when the serialized text
        // differs from the last write. Returns the bookmarks for the item's id, or an empty list
        // for a null item.
        String json = MediaStorage.toJson(PlayerManager.getInstance().getQueue(false));
        try {
            if (!json.equals(this.playlistCache)) {
                this.playlistCache = json;
                MediaStorage.writeText(this, "TempList.txt", json);
            }
        } catch (Exception exception) {
            DebugConfig.log("字符串为空");
        }
        // The object is the item given to loadData by onMediaPrepared.
        MediaItem item = (MediaItem) object;
        List list = new ArrayList();
        if (item != null) {
            return MediaDatabase.queryBookmarks(item.getId());
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 10119 marks a return from the permission screen for onRestart to handle.
        if (requestCode == 10119) {
            this.returnFromPermission = true;
        }
        // On API 30 and later, an all-files-access grant through request 111 reloads the subtitle,
        // since the file may now be readable.
        if (requestCode == 111 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            refreshSubtitle();
        }
    }

    /**
     * Popped fragments take priority, then the controller's top panel; only when closeTopPanel
     * returns false does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!this.videoController.closeTopPanel()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Undefined orientations skip the relayout.
        this.landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The controller applies the new configuration before the texture's size is recalculated
        // for landscape or portrait.
        this.videoController.applyConfiguration(configuration);
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            VideoViewHelper.updateLayoutSize(this, this.textureView, this.videoMode, true);
        }
    }

    /**
     * Routes events by their runtime type: subtitle text and state go to the subtitle or
     * controller, a track change reapplies styles, and a refresh reapplies the display without
     * forcing a zoom reset unless an item load is pending.
     */
    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof SubtitleTextEvent) {
            SubtitleTextEvent subtitleTextEvent = (SubtitleTextEvent) event;
            this.subtitleView.setSubtitleText(subtitleTextEvent.getText());
        } else if (event instanceof SubtitleTrackEvent) {
            onSubtitleSettingChanged(SubtitleRequestFactory.create());
        } else if (event instanceof DisplayRefreshEvent) {
            updateDisplay(this.videoMode, this.needsDataLoad, false);
        } else if (event instanceof SubtitleOnEvent) {
            this.videoController.toggleSubtitle(true);
        } else if (event instanceof SubtitleOffEvent) {
            this.videoController.toggleSubtitle(false);
        } else if (event instanceof SubtitleContentEvent) {
            this.videoController.setSubtitleText(((SubtitleContentEvent) event).getText());
        } else if (event instanceof PlayState) {
            PlayState layoutState = (PlayState) event;
            // The layout state's flag, progress, total and shuffle values set the drag layout's
            // safe margins.
            this.subtitleDragLayout.setSafeMargins(layoutState.isEnabled(), layoutState.getProgress(), layoutState.getTotal(), layoutState.isShuffle());
        }
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        final List list = (List) data;
        // The bookmarks reach the overlay 200 ms after loading, through a task keyed
        // "update_bookmark".
        DelayedTasks.post("update_bookmark", new Runnable() {
            @Override
            public void run() {
                setBookmarks(list);
            }
        }, 200L);
    }

    @Override
    protected void onDestroy() {
        // releasePlayback runs before the receivers and the sleep listener are removed, and it
        // sets destroying so late events are ignored.
        super.onDestroy();
        releasePlayback();
        this.videoController.pausePanels();
        SleepTimer2.getInstance().removeListener(this);
        unregisterHomeReceiver();
        unregisterBatteryReceiver();
        this.playCompleted = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Both volume keys are consumed with true. The open menu fragment adjusts volume when it
        // is the controller fragment; otherwise the controller does.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (findControllerFragmentOrNull() == null || !(findControllerFragmentOrNull() instanceof VideoPlayMenuFragment)) {
                this.videoController.adjustVolume(true);
            } else {
                ((VideoPlayMenuFragment) findControllerFragmentOrNull()).adjustVolume(true);
            }
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, keyEvent);
        } else {
            if (findControllerFragmentOrNull() == null || !(findControllerFragmentOrNull() instanceof VideoPlayMenuFragment)) {
                this.videoController.adjustVolume(false);
            } else {
                ((VideoPlayMenuFragment) findControllerFragmentOrNull()).adjustVolume(false);
            }
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // Runs only before any completion, on API 24 and later, when the stored multi-window flag
        // is set but the system reports the screen is not in multi-window. The flag is then
        // cleared and playback pauses, with autoPlay marking a resume.
        if (!this.playCompleted && Build.VERSION.SDK_INT >= 24 && isMultiWindowMode() && !isInMultiWindowMode()) {
            setInMultiWindowMode(false);
            if (PlayerManager.getInstance().isPlaying()) {
                this.autoPlay = true;
            }
            PlayerManager.getInstance().pauseOrStop(false);
            setFullscreenMode(false);
        }
    }

    @Override
    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
        // The result for request 10001 closes the screen whatever was granted.
        if (requestCode == 10001) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Continues only after a return from request 10119 with the overlay permission flag set;
        // the flag is cleared before the delayed check.
        if (!this.returnFromPermission || !OverlayPermission.isPermissionFlagSet()) {
            return;
        }
        OverlayPermission.setPermissionFlag(false);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When permission is still missing after 500 ms, returnFromPermission stays true
                // for the next restart.
                if (OverlayPermission.checkOverlayPermission(VideoPlayActivity.this)) {
                    VideoController.getInstance().setFloatingVisible(true);
                    VideoPlayActivity.this.returnFromPermission = false;
                }
            }
        }, 500L);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        try {
            // The queue saved by loadDataInBackgroundThread is read on the executor. The saved
            // progress goes into the item at the saved index, e.g. index 3 with progress 42000,
            // before playFromList starts from that index. An empty file skips the restore.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String text = MediaStorage.readText(VideoPlayActivity.this, "TempList.txt");
                    if (!TextUtils.isEmpty(text)) {
                        List queue = MediaStorage.fromJson(text);
                        int position = bundle.getInt("position");
                        int progress = bundle.getInt("progress");
                        if (!ListUtil.isEmpty(queue)) {
                            ((MediaItem) queue.get(position)).setPosition(progress);
                        }
                        PlayerManager.getInstance().setMode(1);
                        PlayerManager.getInstance().playFromList(queue, position, 2);
                    }
                }
            });
            // The multi-window flag and playlist tag come back from the bundle on the calling
            // thread while the queue loads in the background.
            setInMultiWindowMode(bundle.getBoolean("isInMultiWindowMode"));
            PlayerManager.getInstance().setTag(bundle.getString("playlistName", ""));
        } catch (Exception e) {
            DebugConfig.log(e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that showed the permission dialog closes on resume when storage permission is
        // still missing, skipping everything below.
        if (this.completedFinish && !PermissionUtil.hasStoragePermission(this)) {
            finish();
            return;
        }
        this.resumed = true;
        // The auto-play dialog is offered once: the ask preference is cleared as soon as it shows.
        if (this.showFloatOnResume && VideoPlayerPrefs.getInstance().isAskAutoPlay()
                && OverlayPermission.checkOverlayPermission(this)) {
            VideoDialogs.showAutoPlayDialog(this);
            VideoPlayerPrefs.getInstance().setAskAutoPlay(false);
        }
        if (this.videoController.shouldHideSystemBars()) {
            VideoViewHelper.setFullscreenFlags(this, true);
        }
        // Reset here so the next BackgroundPlayEvent after this resume is handled again.
        this.backgroundHandled = false;
        // autoPlay is consumed only while the display is type 1, so it stays pending while another
        // display is active.
        if (PlayerManager.getInstance().getDisplay().getType() == 1) {
            if (this.autoPlay) {
                this.autoPlay = false;
                PlayerManager.getInstance().play();
            }
            if (this.closeMute) {
                VideoController.getInstance().toggleVolumeFade(false);
            }
        }
        // The menu fragment gets the current volume, since it may have changed while the screen
        // was away.
        if (findControllerFragmentOrNull() != null && (findControllerFragmentOrNull() instanceof VideoPlayMenuFragment)) {
            ((VideoPlayMenuFragment) findControllerFragmentOrNull()).applyVolumeState(new RotateEvent(AudioFocusHelper.getInstance().getVolume()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // These keys are the ones onRestoreInstanceState reads back; a failure while reading
            // player state is logged and the rest is skipped.
            outState.putInt("position", PlayerManager.getInstance().getQueuePosition());
            outState.putInt("progress", VideoController.getInstance().getPlayPosition());
            outState.putBoolean("isInMultiWindowMode", isMultiWindowMode());
            outState.putString("playlistName", PlayerManager.getInstance().getTag());
        } catch (Exception e) {
            DebugConfig.log(e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Progress 0 is recorded when the last completion reported playing; otherwise the current
        // position is saved.
        VideoController.getInstance().recordProgress(this.mediaPlaying ? 0 : PlayerManager.getInstance().getPosition());
        // A started count of 0 means no activity is in the started state, so video on display type
        // 1 pauses and autoPlay marks it for resume.
        if (PlayerManager.getInstance().getDisplay().getType() == 1
                && AppHolder.getInstance().getStartedCount() == 0) {
            if (PlayerManager.getInstance().isPlaying()) {
                this.autoPlay = true;
                PlayerManager.getInstance().pauseOrStop(false);
            }
            setFullscreenMode(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture's surface becomes the player's display before the prepared event is
        // replayed, so sizing and data loading run against the new surface.
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createSurface(new Surface(surfaceTexture)));
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(), VideoController.getInstance().isPaused()));
        // In video-as-audio mode a paused player seeks to its own position, reissuing that
        // position once the new surface is attached.
        if (!PlayerManager.getInstance().isPlaying() && this.fromVideoAsAudio) {
            PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getPosition(), false);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars are hidden only while the overlay is not shown; the null check covers focus
        // arriving before bindView.
        if (hasFocus && this.overlayView != null) {
            VideoViewHelper.setFullscreenFlags(this, !this.overlayView.isOverlayShown());
        }
    }

    /**
     * With addToBackStack true, onBackPressed pops this fragment before the controller panels are
     * closed.
     */
    @Override
    public void openFragment(BaseFragment baseFragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, baseFragment, baseFragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
