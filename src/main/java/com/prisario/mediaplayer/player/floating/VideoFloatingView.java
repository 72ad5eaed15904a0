/*
 * Builds the floating video window and ties its controls, texture surface, subtitles and progress
 * bar to the shared PlayerManager and VideoController. The constructor inflates the layout and
 * reads the player's current item. Attaching to a window registers a volume receiver, replays the
 * current item, play state, subtitle settings and theme through the event handlers, and then
 * subscribes to the main-thread bus. Detaching undoes the registrations. The Surface made from the
 * TextureView is bound to the player when it becomes available, rebound on some item changes, and
 * dropped on close, full screen or when the window is gone. Touches reset a three-second timer
 * that hides the controller and progress bar.
 */
package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import eventbus.Subscribe;
import app.database.MediaDatabase;
import app.media.util2.MediaHelper;
import app.media.util2.VideoPlayerPrefs;
import subtitle2.SubtitleLoadHelper;
import mainthread.MainThreadBus;
import musicevent.MusicChangedEvent;
import event.VideoSubtitleEvent;
import app.audio.AudioController;
import app.audio.AudioFocusHelper;
import app.audio.PlayerQueue;
import app.audio.VideoController;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import event.FastForwardEvent;
import display.MediaDisplayEvent;
import event.MediaPreparedEvent;
import event.PlayCompleteEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import event.RotateEvent;
import app.subtitle.model.MediaSubtitlePair;
import app.subtitle.model.SubtitleDownloadItem;
import app.subtitle.model.SubtitleRequestFactory;
import event.SubtitleTextEvent;
import event.SubtitleTrackEvent;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import executor.BackgroundExecutor;
import util.CompareUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.ConfigurationListener;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class VideoFloatingView extends FrameLayout
        implements View.OnClickListener, TextureView.SurfaceTextureListener, ConfigurationListener {
    /**
     * Music-stream volume seen at attach time or at the last volume broadcast; the receiver
     * compares against it to detect a drop.
     */
    private int lastVolume;
    /**
     * Surface over the TextureView's texture; null while no texture is bound or after the window
     * was closed, expanded or hidden.
     */
    private Surface playSurface;
    private VolumeChangeBroadcast volumeReceiver;
    private boolean needsPrepare = true;
    private FrameLayout playContainer;
    private AppCompatImageView audioButton;
    /**
     * Local copy of the player queue, refilled by reloadPlaylist.
     */
    private List playlist = new ArrayList();
    /**
     * Media type of the last item handled in onMediaItemChanged; starts at 1 and goes back to 1
     * when the window becomes GONE.
     */
    private int lastSourceType = 1;
    private AppCompatImageView previousButton;
    private AppCompatImageView playPauseButton;
    private AppCompatImageView nextButton;
    private LinearLayout centerLayout;
    private TextView titleText;
    private ProgressBar loadingBar;
    private ImageView playButton;
    private TextureView textureView;
    private FrameLayout coverLayout;
    private ProgressBar progressBar;
    private SubtitleView subtitleView;
    private View controllerView;
    private FrameLayout bottomLayout;
    private AppCompatImageView closeButton;
    private AppCompatImageView fullButton;
    private AppCompatImageView moveButton;
    private AppCompatImageView back10Button;
    private AppCompatImageView forward10Button;
    private MediaItem currentItem;
    /**
     * When true, attaching starts playback if the player is not playing.
     */
    private boolean showByUser;
    /**
     * Posted by dispatchTouchEvent; hides both the controller and the progress bar.
     */
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            controllerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    };
    private Context context;

    /**
     * The loading bar is hidden in both cases.
     */
    private void setCoverVisible(boolean visible) {
        if (coverLayout != null) {
            coverLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Side is dimen times scale, truncated: a 40 px dimen at scale 1.5 gives 60 px. The view's
     * parent must use LinearLayout params, or the cast throws.
     */
    private void setIconScale(View view, float scale) {
        float resizeValue = this.context.getResources().getDimension(R.dimen.float_manager_window_image_size1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (resizeValue * scale);
        view.setLayoutParams(layoutParams);
    }

    private void reloadPlaylist() {
        playlist.clear();
        // Cleared first so repeated calls never duplicate entries.
        List queue = PlayerManager.getInstance().getQueue(false);
        playlist.addAll(queue);
    }

    /**
     * The index picks an icon from each typed array; a missing entry yields resource 0. Each
     * TypedArray is recycled after one read.
     */
    private void updateSeekIcons(int fastForwardIndex) {
        if (forward10Button != null) {
            TypedArray icons = getResources().obtainTypedArray(R.array.forword_id);
            forward10Button.setImageResource(icons.getResourceId(fastForwardIndex, 0));
            icons.recycle();
        }
        if (back10Button != null) {
            TypedArray icons = getResources().obtainTypedArray(R.array.rewind_id);
            back10Button.setImageResource(icons.getResourceId(fastForwardIndex, 0));
            icons.recycle();
        }
    }

    /**
     * Size is the second dimen times scale; only the back and forward buttons also get a 32 dp
     * side margin times scale, e.g. 64 px at density 2 and scale 0.5 gives 32 px. The parent must
     * use FrameLayout params.
     */
    private void setSeekButtonScale(View view, float scale) {
        float resizeValue = this.context.getResources().getDimension(R.dimen.float_manager_window_image_size2);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (resizeValue * scale);
        if (view.getId() == R.id.float_10_back) {
            layoutParams.leftMargin = (int) (DensityUtil.dp2px(this.context, 32.0f) * scale);
        } else if (view.getId() == R.id.float_10_forward) {
            layoutParams.rightMargin = (int) (DensityUtil.dp2px(this.context, 32.0f) * scale);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Prefers the size the video controller reports and falls back to the item's stored size when
     * either controller dimension is 0. The result is true only when both chosen dimensions are
     * non-zero.
     */
    public boolean hasVideoSize(MediaItem mediaItem) {
        if (mediaItem == null) {
            return false;
        }
        int width = VideoController.getInstance().getVideoWidth();
        int height = VideoController.getInstance().getVideoHeight();
        if (width == 0 || height == 0) {
            width = mediaItem.getWidth();
            height = mediaItem.getHeight();
        }
        return (width == 0 || height == 0) ? false : true;
    }

    /**
     * Called from onAttachedToWindow and paired with unregisterVolumeReceiver on detach; each call
     * creates a new receiver.
     */
    public void registerVolumeReceiver() {
        this.volumeReceiver = new VolumeChangeBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("android.media.EXTRA_VOLUME_STREAM_TYPE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.registerReceiver(this.volumeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(this.volumeReceiver, intentFilter);
        }
    }

    /**
     * The three center icons use the first dimen with LinearLayout params; the six others use the
     * second dimen with FrameLayout params.
     */
    public void setScale(float scale) {
        setIconScale(this.previousButton, scale);
        setIconScale(this.playPauseButton, scale);
        setIconScale(this.nextButton, scale);
        setSeekButtonScale(this.audioButton, scale);
        setSeekButtonScale(this.closeButton, scale);
        setSeekButtonScale(this.fullButton, scale);
        setSeekButtonScale(this.moveButton, scale);
        setSeekButtonScale(this.back10Button, scale);
        setSeekButtonScale(this.forward10Button, scale);
    }

    /**
     * Each view is flipped on its own. They stay in step only if they start
     * with the same visibility.
     */
    public void toggleControllers() {
        int visibility = View.VISIBLE;
        this.controllerView.setVisibility(this.controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            visibility = View.GONE;
        }
        this.progressBar.setVisibility(visibility);
    }

    public void unregisterVolumeReceiver() {
        // The null check and reset make repeated calls harmless.
        if (this.volumeReceiver != null) {
            this.context.unregisterReceiver(this.volumeReceiver);
            this.volumeReceiver = null;
        }
    }

    @Subscribe
    public void onFastForwordChange(FastForwardEvent fastForwardChangeEvent) {
        updateSeekIcons(fastForwardChangeEvent.getIndex());
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent mediaDisplayEvent) {
        // Any display type other than 2 closes the floating window; type 2 only refreshes the seek
        // icons from the saved setting.
        if (mediaDisplayEvent.getDisplay().getType() != 2) {
            VideoController.getInstance().closeFloating();
        } else {
            updateSeekIcons(VideoPlayerPrefs.getInstance().getFastForwardTime());
        }
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent mediaItemChangeEvent) {
        // The full branch runs when nothing is shown yet or the shown item differs from the
        // player's current item; this compares against the player, not the event's item.
        if (this.currentItem == null || !this.currentItem
                .equals(PlayerManager.getInstance().getCurrentItem())) {
            setCoverVisible(true);
            // An item with id -1 clears the display and pauses or stops playback, and its title
            // and subtitle are still shown.
            if (mediaItemChangeEvent.getItem().getId() == -1) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                PlayerManager.getInstance().pauseOrStop(false);
            }
            this.currentItem = mediaItemChangeEvent.getItem();
            this.titleText.setText(MediaHelper.getDisplayName(this.currentItem));
            this.progressBar.setMax(this.currentItem.getDuration());
            SubtitleLoadHelper.loadSubtitleInView(mediaItemChangeEvent.getItem(), this.subtitleView);
            reloadPlaylist();
            if (this.playSurface != null && PlayerManager.getInstance().getDisplay().getType() == 2) {
                // Rebinding happens only when the source type differs from lastSourceType and this
                // window has a surface. Video items get the surface; other items are bound with
                // null.
                if (this.lastSourceType != this.currentItem.getMediaType()) {
                    PlayerManager.getInstance().setDisplay(SurfaceDisplay
                            .createBound(this.currentItem.isNetwork() ? this.playSurface : null));
                }
            }
            // Recorded after the comparison above, so the next item change is compared with this
            // one.
            this.lastSourceType = this.currentItem.getMediaType();
            return;
        }
        // Same item as before: title, duration and subtitle are refreshed without touching the
        // cover, playlist or display.
        this.currentItem = mediaItemChangeEvent.getItem();
        this.titleText.setText(MediaHelper.getDisplayName(this.currentItem));
        this.progressBar.setMax(this.currentItem.getDuration());
        SubtitleLoadHelper.loadSubtitleInView(mediaItemChangeEvent.getItem(), this.subtitleView);
    }

    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent musicCompleteEvent) {
        // Completion always detaches the player from any surface.
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
    }

    /**
     * While paused, the floating playing flag (keep the screen on) follows the follow-sleep pref,
     * as VideoPlayActivity does on pause.
     */
    @Subscribe
    public void onMediaPlayStateChanged(MusicStateEvent musicStateEvent) {
        // The play button's selected state mirrors playback.
        this.playButton.setSelected(musicStateEvent.isPlaying());
        this.subtitleView.setPlaying(musicStateEvent.isPlaying());
        VideoController.getInstance()
                .setFloatingPlaying(musicStateEvent.isPlaying() ? true : VideoPlayerPrefs.getInstance().isFollowSleep());
    }

    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent mediaPreparedEvent) {
        // Replays the current volume through onVolumeChanged so the mute icon is right for the new
        // media.
        this.needsPrepare = false;
        onVolumeChanged(new RotateEvent(AudioFocusHelper.getInstance().getVolume()));
        final MediaItem item = mediaPreparedEvent.getItem();
        // Only media with a known size pauses the floating controller and schedules the cover
        // change.
        if (hasVideoSize(item)) {
            VideoController.getInstance().pauseFloating();
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 300 ms the cover is hidden for network items only; other items keep
                    // it.
                    if (item.isNetwork()) {
                        setCoverVisible(false);
                    }
                }
            }, 300L);
        }
    }

    /**
     * One progress value drives both subtitle timing and the bar.
     */
    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent musicProgressEvent) {
        this.subtitleView.setCurrentTime(musicProgressEvent.getProgress());
        this.progressBar.setProgress(musicProgressEvent.getProgress());
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadItem subtitleDownloadItem) {
        // The downloaded subtitle's name is stored as the item's lyric path, in memory and in the
        // database.
        final String name = subtitleDownloadItem.getName();
        MediaItem item = subtitleDownloadItem.getRequest().getMediaItem();
        item.setLyricPath(name);
        MediaDatabase.updateLyricPath(item.getId(), name);
        // Posting VideoSubtitleEvent lets onSubtitleSelectMediaChanged reload subtitles when this
        // is the shown item.
        MainThreadBus.getInstance().post(VideoSubtitleEvent.create(item));
        // Copies the new lyric path into the queued copies of the item.
        PlayerManager.getInstance().updateItem(item, new PlayerQueue.QueueUpdater() {
            private void copySubtitlePath(MediaItem queued, MediaItem updated) {
                queued.setLyricPath(updated.getLyricPath());
            }

            @Override
            public void update(Object queued, Object updated) {
                copySubtitlePath((MediaItem) queued, (MediaItem) updated);
            }
        });
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitlePair mediaSubtitlePair) {
        this.subtitleView.updateSubtitle(mediaSubtitlePair.getMediaItem(), mediaSubtitlePair.getSubtitle());
    }

    @Subscribe
    public void onSubtitleSelectMediaChanged(VideoSubtitleEvent selectSubEvent) {
        // Subtitles reload only for the item this window currently shows.
        if (CompareUtil.isEqual(this.currentItem, selectSubEvent.getItem())) {
            SubtitleLoadHelper.loadSubtitle(selectSubEvent.getItem());
        }
    }

    /**
     * Text is always 16 sp.
     */
    @Subscribe
    public void onSubtitleSettingChanged(SubtitleRequestFactory subRequestFactory) {
        // The event's contents are not read; every value comes from VideoPlayerPrefs.
        this.subtitleView.setTextColorWithAlpha(VideoPlayerPrefs.getInstance().getSubtitleColor(),
                VideoPlayerPrefs.getInstance().getSubtitleAlpha());
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.subtitleView.setAlignment(VideoPlayerPrefs.getInstance().getSubtitleAlignment());
        this.subtitleView.setVisibility(VideoPlayerPrefs.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
        this.subtitleView.setBackgroundStyle(VideoPlayerPrefs.getInstance().getSubtitleBackgroundColor(),
                VideoPlayerPrefs.getInstance().getSubtitleBackgroundAlpha());
        this.subtitleView.setOutlineStyle(VideoPlayerPrefs.getInstance().getSubtitleBorderColor(),
                VideoPlayerPrefs.getInstance().getSubtitleBorderSize());
        this.subtitleView.setShadow(VideoPlayerPrefs.getInstance().isSubtitleShadowEnable(),
                VideoPlayerPrefs.getInstance().getSubtitleShadowSize());
        // Visibility is set twice from the same preference; the last call decides.
        this.subtitleView.setVisibility(VideoPlayerPrefs.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        // The progress drawable takes the theme's link color.
        this.progressBar.setProgressDrawable(DrawableUtils.createDrawable(-1, themeStyle.getLinkColor(), 0));
    }

    @Subscribe
    public void onVolumeChanged(RotateEvent volumeChangeEvent) {
        if (this.audioButton != null) {
            // Shows as muted when the controller is muted or the reported volume is 0.
            this.audioButton
                    .setSelected(VideoController.getInstance().isVolumeMuted() || volumeChangeEvent.getVolume() == 0);
        }
    }

    public VideoFloatingView(Context context, boolean showByUser) {
        super(context);
        this.context = context;
        this.showByUser = showByUser;
        // Inflating with this as root puts the layout's views directly under this FrameLayout.
        inflate(context, R.layout.video_layout_float_window, this);
        this.playContainer = findViewById(R.id.play_perent);
        findViewById(R.id.float_previous).setOnClickListener(this);
        findViewById(R.id.float_next).setOnClickListener(this);
        findViewById(R.id.float_close).setOnClickListener(this);
        findViewById(R.id.float_full).setOnClickListener(this);
        this.audioButton = findViewById(R.id.float_audio);
        this.audioButton.setOnClickListener(this);
        this.previousButton = findViewById(R.id.float_previous);
        this.playPauseButton = findViewById(R.id.float_play);
        this.nextButton = findViewById(R.id.float_next);
        this.centerLayout = findViewById(R.id.center_layout);
        this.titleText = findViewById(R.id.float_title_text);
        this.loadingBar = findViewById(R.id.loading_progress_bar);
        // Both playPauseButton and playButton are the float_play view.
        this.playButton = findViewById(R.id.float_play);
        this.playButton.setOnClickListener(this);
        this.textureView = findViewById(R.id.float_texture_view);
        this.textureView.setSurfaceTextureListener(this);
        this.coverLayout = findViewById(R.id.fl_cover);
        this.progressBar = findViewById(R.id.float_progressbar);
        // Requires PlayerManager to have a current item; its duration becomes the bar's maximum.
        this.progressBar.setMax(PlayerManager.getInstance().getCurrentItem().getDuration());
        this.progressBar.setProgressDrawable(DrawableUtils.createDrawable(-1,
                ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 0));
        this.subtitleView = findViewById(R.id.float_subtitle_view);
        this.controllerView = findViewById(R.id.float_controller);
        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.closeButton = findViewById(R.id.float_close);
        this.fullButton = findViewById(R.id.float_full);
        // The move button gets no click listener; setGestureDetector gives it a touch listener.
        this.moveButton = findViewById(R.id.float_move);
        this.back10Button = findViewById(R.id.float_10_back);
        this.forward10Button = findViewById(R.id.float_10_forward);
        this.back10Button.setOnClickListener(this);
        this.forward10Button.setOnClickListener(this);
        updateSeekIcons(VideoPlayerPrefs.getInstance().getFastForwardTime());
        SubtitleLoadHelper.loadSubtitleInView(PlayerManager.getInstance().getCurrentItem(), this.subtitleView);
        this.currentItem = PlayerManager.getInstance().getCurrentItem();
        // Removed again in onDetachedFromWindow.
        AudioController.getInstance().addListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Unmasked action, so secondary pointer events match neither branch. A press cancels the
        // pending hide, keeping controllers up while the finger is down.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(this.hideControllerTask);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Hide the controllers three seconds after the last touch
            removeCallbacks(this.hideControllerTask);
            postDelayed(this.hideControllerTask, 3000L);
        }
        // Children still receive every event after the timer handling.
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerVolumeReceiver();
        // Baseline for detecting volume drops in the receiver.
        this.lastVolume = AudioFocusHelper.getInstance().getVolume();
        if (this.showByUser && !PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().play();
        }
        reloadPlaylist();
        // Replays current state through the handlers, since events before bus registration are not
        // delivered here.
        onMediaItemChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMediaPlayStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
        onSubtitleSettingChanged(new SubtitleRequestFactory());
        onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
        // Registering last means bus events arrive only after the manual state sync.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Previous and next each need more than one queued item; otherwise a toast is shown.
        if (id != R.id.float_previous) {
            if (id != R.id.float_next) {
                if (id == R.id.float_play) {
                    PlayerManager.getInstance().togglePlayPause();
                } else if (id == R.id.float_full) {
                    // The position is saved three ways: in the video controller, in the queued
                    // copies and in the current item.
                    VideoController.getInstance().recordProgress(PlayerManager.getInstance().getPosition());
                    PlayerManager.getInstance().updateItem(this.currentItem, new PlayerQueue.QueueUpdater() {
                        private void copyPosition(MediaItem queued, MediaItem updated) {
                            // The position comes from the player, not from the updated item.
                            queued.setPosition(PlayerManager.getInstance().getPosition());
                        }

                        @Override
                        public void update(Object queued, Object updated) {
                            copyPosition((MediaItem) queued, (MediaItem) updated);
                        }
                    });
                    this.currentItem.setPosition(PlayerManager.getInstance().getPosition());
                    VideoController.getInstance().closeFloating();
                    this.playSurface = null;
                    // Local items reset the display and open the music player screen; others
                    // unbind the surface and reopen the video screen in float mode.
                    if (this.currentItem.isLocal()) {
                        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
                        Intent intent = new Intent(this.context, MusicPlayActivity.class);
                        intent.putExtra("isFromVideo", true);
                        // Required when starting an activity from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(intent);
                    } else {
                        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createSurface(null));
                        VideoPlayActivity.startFloat(this.context, true, false, false);
                    }
                } else if (id == R.id.float_close) {
                    // Closing drops the surface, saves progress, detaches the display, pauses and
                    // clears the queue.
                    this.playSurface = null;
                    VideoController.getInstance().recordProgress(PlayerManager.getInstance().getPosition());
                    PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
                    PlayerManager.getInstance().pauseOrStop(false);
                    PlayerManager.getInstance().resetPlayerAndClearQueue(false);
                } else if (id == R.id.float_10_back) {
                    // Step is the chosen fast_time entry in seconds times 1000: entry 10 gives
                    // 10000 ms.
                    int step = getResources().getIntArray(R.array.fast_time)[VideoPlayerPrefs.getInstance()
                            .getFastForwardTime()] * 1000;
                    int position = PlayerManager.getInstance().getPosition() - step;
                    // At 7000 ms with a 10000 ms step the target is -3000, so a toast shows and
                    // playback seeks to 1 ms.
                    if (position <= 0) {
                        ToastUtil.show(this.context, R.string.video_play_rewind_start);
                        PlayerManager.getInstance().seekTo(1, true);
                        return;
                    }
                    PlayerManager.getInstance().seekTo(Math.max(0, position), true);
                } else if (id == R.id.float_10_forward) {
                    int step = getResources().getIntArray(R.array.fast_time)[VideoPlayerPrefs.getInstance()
                            .getFastForwardTime()] * 1000;
                    int position = PlayerManager.getInstance().getPosition();
                    int duration = PlayerManager.getInstance().getCurrentItem().getDuration();
                    // At 50000 ms with a 10000 ms step and 55000 ms duration, 60000 reaches the
                    // end, so a toast shows and playback seeks to 54999.
                    if (position + step >= PlayerManager.getInstance().getCurrentItem().getDuration()) {
                        ToastUtil.show(this.context, R.string.video_play_fast_end);
                        PlayerManager.getInstance().seekTo(
                                PlayerManager.getInstance().getCurrentItem().getDuration() - 1, true);
                        return;
                    }
                    PlayerManager.getInstance().seekTo(Math.min(duration, position + step), true);
                } else if (id == R.id.float_audio) {
                    // The icon's selected state is flipped first and then becomes the mute state.
                    this.audioButton.setSelected(!this.audioButton.isSelected());
                    VideoController.getInstance().setMuted(this.audioButton.isSelected());
                }
            } else if (PlayerManager.getInstance().getQueueSize() > 1) {
                PlayerManager.getInstance().playNext();
            } else {
                ToastUtil.show(getContext(), R.string.player_next_no_more_tips);
            }
        } else if (PlayerManager.getInstance().getQueueSize() > 1) {
            PlayerManager.getInstance().playPrevious();
        } else {
            ToastUtil.show(getContext(), R.string.player_previous_no_more_tips);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        // Subtitle text is shown directly; a track event reapplies all subtitle settings.
        if (event instanceof SubtitleTextEvent) {
            this.subtitleView.setSubtitleText(((SubtitleTextEvent) event).getText());
        } else if (event instanceof SubtitleTrackEvent) {
            onSubtitleSettingChanged(SubtitleRequestFactory.create());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in onAttachedToWindow and the constructor.
        unregisterVolumeReceiver();
        MainThreadBus.getInstance().unregister(this);
        AudioController.getInstance().removeListener(this);
    }

    /**
     * playSurface is kept for later rebinds in onMediaItemChanged. The bound display gets the same
     * Surface, then prepared handling runs as if a prepare event had arrived.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.playSurface = new Surface(surfaceTexture);
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createBound(this.playSurface));
        onMediaPrepared(MediaPreparedEvent.create(PlayerManager.getInstance().getCurrentItem(),
                VideoController.getInstance().isPaused()));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release its SurfaceTexture; playSurface is not
        // released here.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Dropping playSurface and resetting lastSourceType to 1 stops item changes from
     * rebinding until a new texture becomes available.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE drops the surface; INVISIBLE keeps it.
        if (visibility == View.GONE) {
            this.playSurface = null;
            this.lastSourceType = 1;
        }
    }

    public void setGestureDetector(TouchGestureDetector gestureDetector) {
        // One detector serves both the move button and the whole view, so both share its gesture
        // state.
        findViewById(R.id.float_move).setOnTouchListener(gestureDetector);
        setOnTouchListener(gestureDetector);
    }

    public void setShowByUser(boolean showByUser) {
        this.showByUser = showByUser;
    }

    /**
     * Only STREAM_MUSIC changes are handled. maybeRestoreVolume gets true when the volume
     * dropped since the previous broadcast, then the new volume becomes the baseline.
     */
    public class VolumeChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (TextUtils.equals("android.media.VOLUME_CHANGED_ACTION", action) && streamType == AudioManager.STREAM_MUSIC) {
                    // Passes true when the volume dropped since the previous broadcast: 8 then 5
                    // gives true.
                    VideoController.getInstance()
                            .maybeRestoreVolume(VideoFloatingView.this.lastVolume > AudioFocusHelper.getInstance().getVolume());
                    // The RotateEvent carries the new volume to onVolumeChanged, which updates the
                    // mute icon.
                    MainThreadBus.getInstance().post(new RotateEvent(AudioFocusHelper.getInstance().getVolume()));
                    VideoFloatingView.this.lastVolume = AudioFocusHelper.getInstance().getVolume();
                }
            }
        }
    }
}
