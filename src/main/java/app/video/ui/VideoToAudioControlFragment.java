/*
 * Shows a compact playback bar for the current item of the shared PlayerManager: title, parent
 * folder, thumbnail, progress and play/pause state, and forwards taps to the player. Bus
 * subscribers keep the views current, and onViewCreated calls three of them directly with the
 * player's present values so the bar is filled before any event arrives. playCompleted is set by a
 * completion event with code 5, cleared on every item change, and handed to VideoPlayActivity when
 * the info area is tapped.
 */
package app.video.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.audio.AudioController;
import app.audio.VideoController;
import eventbus.Subscribe;
import image.glide.GlideImageLoader;
import image.glide.ImageRequest;
import musicevent.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.media.util.ClickThrottle;
import app.media.util.ColorUtils;
import app.media.util.MediaSetUtil;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import event.PlayCompleteEvent;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.playlist.menu.QueueDialog;
import app.theme.ThemeStyle;
import util.DrawableUtils;
import util.ToastUtil;
import util.ViewUtil;

import java.io.File;

import media.player.hd.video.player.R;

public class VideoToAudioControlFragment extends BaseFragment implements View.OnClickListener {

    private ImageView closeButton;
    private TextView folderView;
    private ImageView frameView;
    private ImageView nextButton;
    /**
     * True after a completion event with code 5 until the next item change; passed to
     * VideoPlayActivity.
     */
    private boolean playCompleted;
    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private ImageView mainListButton;
    private TextView titleView;

    /**
     * Returns the parent directory's name, e.g. "b" for "/a/b/c.mp4". State 2, or a path with no
     * parent such as "c.mp4", gives the unknown text.
     */
    private String getFolderName(MediaItem video) {
        if (video.getState() != 2) {
            File file = new File(video.getPath2()).getParentFile();
            if (file != null) {
                return file.getName();
            }
        }
        return activity.getString(R.string.text_unknown);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_to_audio_control;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("playControllerLayout".equals(tag)) {
            // The hidden-toolbar background is white at alpha 0x0D, about 5% opacity.
            view.setBackground(new ColorDrawable(themeStyle.isToolbarVisible()?0xFFFFFFFF:0x0DFFFFFF));
            return true;
        }
        if ("control_icon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(ColorUtils.withAlpha(themeStyle.getAccentColor(), 0.80f));
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(0, themeStyle.getSelectedColor()));
                }
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        folderView = (TextView) view.findViewById(R.id.video_to_audio_folder_name);
        playPauseButton = (ImageView) view.findViewById(R.id.video_to_audio_play_pause);
        progressBar = (ProgressBar) view.findViewById(R.id.video_to_audio_progress);
        frameView = (ImageView) view.findViewById(R.id.video_to_audio_frame);
        titleView = (TextView) view.findViewById(R.id.video_to_audio_title);
        nextButton = (ImageView) view.findViewById(R.id.video_to_audio_next);
        closeButton = (ImageView) view.findViewById(R.id.close);
        mainListButton = (ImageView) view.findViewById(R.id.main_list);
        // The whole info area is one tap target that opens the full player.
        view.findViewById(R.id.video_to_audio_info_layout).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        mainListButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.close) {
            if (id != R.id.main_list) {
                switch (id) {
                    case R.id.video_to_audio_info_layout:
                        // A surface display is set before VideoPlayActivity opens, together with
                        // the player's active state and playCompleted.
                        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createSurface(null));
                        VideoPlayActivity.startWithPermission(activity, VideoController.getInstance().isPlayerActive(), true, playCompleted);
                        return;
                    case R.id.video_to_audio_next:
                        PlayerManager.getInstance().playNext();
                        MediaItem video = PlayerManager.getInstance().getCurrentItem();
                        // The display reset and "updateList" notice happen only when the new
                        // current item is local.
                        if (video != null && video.isLocal()) {
                            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
                            AudioController.getInstance().notifyUpdate("updateList");
                        }
                        return;
                    case R.id.video_to_audio_play_pause:
                        PlayerManager.getInstance().togglePlayPause();
                        return;
                    default:
                        return;
                }
            } else if (ClickThrottle.allowClick()) {
                QueueDialog.newInstance().show(getHostFragmentManager(), null);
            }
        } else {
            // Closing runs in order: exit the player, fade the volume, set an empty display, then
            // reset and clear the queue.
            PlayerManager.getInstance().exitPlayer();
            VideoController.getInstance().fadeInVolume();
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
            PlayerManager.getInstance().resetPlayerAndClearQueue(false);
        }
    }

    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent playCompleteEvent) {
        // Any code other than 5 clears the display and progress and returns without setting
        // playCompleted.
        if (playCompleteEvent.getResult().getErrorCode() != 5) {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createEmpty());
            progressBar.setProgress(0);
            return;
        }
        playCompleted = true;
        // With display type 4, a toast names the current title and playback skips to the next
        // item.
        if (PlayerManager.getInstance().getDisplay().getType() == 4) {
            ToastUtil.show(activity, activity.getString(R.string.invalid_music_not_exists, PlayerManager.getInstance().getCurrentItem().getTitle2()));
            PlayerManager.getInstance().playNext();
        }
        MediaItem video = PlayerManager.getInstance().getCurrentItem();
        if (video != null && video.isLocal()) {
            PlayerManager.getInstance().setDisplay(SurfaceDisplay.createReset());
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        MediaItem video = PlayerManager.getInstance().getCurrentItem();
        // Skips the update when there is no current item or its id is -1.
        if (video != null && video.getId() != -1) {
            titleView.setText(video.getTitle2());
            folderView.setText(getFolderName(video));
            // The progress maximum is the item's duration, so progress events are read in the same
            // unit.
            progressBar.setMax(video.getDuration());
            GlideImageLoader.loadImage(frameView, new ImageRequest(video).setPlaceholder(MediaSetUtil.defaultIconRes(false, true)));
        }
    }

    @Subscribe
    public void onVideoChanged(MusicChangedEvent videoChangedEvent) {
        // Cleared first, so a new item never inherits the previous completion state.
        playCompleted = false;
        MediaItem video = videoChangedEvent.getItem();
        titleView.setText(video.getTitle2());
        folderView.setText(getFolderName(video));
        progressBar.setMax(video.getDuration());
        GlideImageLoader.loadImage(frameView, new ImageRequest(video).setPlaceholder(MediaSetUtil.defaultIconRes(false, true)));
    }

    @Subscribe
    public void onVideoProgressChanged(MusicProgressEvent videoProgressEvent) {
        progressBar.setProgress(videoProgressEvent.getProgress());
    }

    @Subscribe
    public void onVideoStateChanged(MusicStateEvent videoStateEvent) {
        playPauseButton.setSelected(videoStateEvent.isPlaying());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onVideoChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onVideoProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onVideoStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
    }
}
