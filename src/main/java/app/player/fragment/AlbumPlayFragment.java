/*
 * Shows the rotating album art, a spectrum effect and the lyrics for the current track inside the
 * player pager. initView finds the views, then replays the player's current item, play state,
 * position and equalizer effect through the same handlers that bus events call later, so the first
 * display and later updates share one path. effectMode comes from MusicPreferences and is shared
 * by the album view, the effect view and the waveform check; onResume reads it again. Visualizer
 * data arrives only between onResume and onPause, while the fragment is registered as a listener.
 */
package app.player.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;
import com.lb.library.AndroidUtil;

import equalizer.EqualizerManager;
import audiofx.VisualizerController;

import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import app.lyric2.LyricHelper;
import app.theme.ThemeManager;

import musicevent.MusicChangedEvent;

import lyricsettings.LyricDisplayOptions;

import equalizer.effect.EffectHolder;

import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;

import image.glide2.ImageLoadUtils;

import loading.LyricOffsetEvent;

import media.icon.RotationalViewTarget;
import media.player.hd.video.player.R;

import util.IntParser;
import util.ToastUtil;

import eventbus.Subscribe;

public class AlbumPlayFragment extends BaseFragment implements View.OnClickListener, VisualizerController.VisualizerListener {

    /**
     * -1 means effects are switched off in preferences; any other value is the effect type passed
     * to EffectView.setEffectDrawable.
     */
    private int effectMode;
    private RotationalView albumView;
    private EffectView effectView;
    private LyricView lyricView;
    private ImageView favouriteView;
    private ImageView effectButton;

    /**
     * Last non-null item from onMusicChanged. It stays null until an event carries an item, and
     * the favourite click checks for that.
     */
    private MediaItem currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_album;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Same rule as refreshEffectMode: the stored effect type when effects are enabled,
        // otherwise -1.
        effectMode = MusicPreferences.getInstance().isEffectEnable() ? MusicPreferences.getInstance().getEffectType() : -1;

        LyricView lyricView2 = view.findViewById(R.id.music_play_lrc);
        lyricView = lyricView2;
        effectView = view.findViewById(R.id.effectView);
        RotationalView rotationalView = view.findViewById(R.id.musicplay_info_album);
        albumView = rotationalView;
        ImageView imageView = view.findViewById(R.id.music_play_favourite);
        favouriteView = imageView;
        ImageView imageView2 = view.findViewById(R.id.music_play_effect);
        effectButton = imageView2;
        imageView.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        // The album view switches to effect mode whenever any effect type is chosen.
        rotationalView.setEffectMode(effectMode != -1);
        effectView.setEffectDrawable(effectMode);
        // The lyric time offset comes from the current item's getLyricOffset. The LyricOffsetEvent
        // handler updates it the same way.
        lyricView.setTimeOffset(PlayerManager.getInstance().getCurrentItem().getLyricOffset());
        // These direct calls fill the views from the player's present state, because bus events
        // only report later changes.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onCustomEvent(new EffectHolder(EqualizerManager.getInstance().getCurrentEffect()));
        refreshLyricColor();
        // Posted so it runs after the view is attached. Waveform capture is turned on only when an
        // effect is active and the host MusicPlayActivity reports the visualizer as shown; the
        // cast assumes that host.
        rotationalView.post(new Runnable() {
            @Override
            public void run() {
                if (AlbumPlayFragment.this.effectMode != -1 && ((MusicPlayActivity) AlbumPlayFragment.this.activity).isVisualizerShown()) {
                    VisualizerController.setWaveformEnabled(true);
                }
            }
        });
    }

    @Override
    public void onVisualizerChanged(boolean enabled) {
    }

    @Override
    public void onVisualizerData(float[] spectrum, float[] waveform) {
        // Only the first array is drawn; waveform is unused here.
        effectView.updateSpectrum(spectrum);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_play_effect:
                AndroidUtil.start(this.activity, ActivityEffectGroup.class);
                return;
            // A valid item that is not selected is toggled into favourites. A selected one gets
            // the add_favourite_error toast, and a missing or invalid item gets the no-audio
            // toast.
            case R.id.music_play_favourite:
                if (currentMusic != null && currentMusic.isValid()) {
                    if (!currentMusic.isSelected()) {
                        PlayerManager.getInstance().toggleFavorite(currentMusic);
                        return;
                    } else {
                        ToastUtil.showToast(this.activity, R.string.add_favourite_error);
                        return;
                    }
                } else {
                    ToastUtil.showToast(this.activity, R.string.no_audio_file_tips_main);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        int b;
        if (event instanceof EffectHolder) {
            // An effect id of -1 tints the button with -1; any other id tints it with the theme's
            // link colour.
            if (((EffectHolder) event).getEffect().getId() != -1) {
                b = 1;
            } else {
                b = 0;
            }
            ImageViewCompat.setImageTintList(effectButton, ColorStateList.valueOf(b != 0 ? ThemeManager.getInstance().getCurrentStyle().getLinkColor() : -1));
        } else if (event instanceof LyricDisplayOptions) {
            refreshLyricColor();
        } else if (event instanceof LyricOffsetEvent) {
            MediaItem item = ((LyricOffsetEvent) event).getItem();
            // Offsets for other items are ignored, so an edit for a track that is no longer
            // current does not shift these lyrics.
            if (IntParser.isSameItem(currentMusic, item)) {
                lyricView.setTimeOffset(item.getLyricOffset());
            }
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        // A null item keeps the previous track's art, favourite state and lyrics.
        if (musicChangedEvent.getItem() != null) {
            currentMusic = musicChangedEvent.getItem();
            // The target receives the loaded bitmap for both the album view and the effect view.
            ImageLoadUtils.loadBitmap(this.activity, this.currentMusic, new RotationalViewTarget(this.albumView, this.effectView, this));
            albumView.setMediaItem(currentMusic);
            favouriteView.setSelected(currentMusic.isValid() && currentMusic.isFavorite());
            LyricHelper.loadLyric(lyricView, currentMusic);
            // Puts the lyrics at the current position right away instead of waiting for the next
            // progress event.
            lyricView.setCurrentTime(PlayerManager.getInstance().getPosition());
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent musicProgressEvent) {
        lyricView.setCurrentTime(musicProgressEvent.getProgress());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateEvent) {
        // Rotation follows the play state, so the disc stops while playback is paused.
        albumView.setRotateEnabled(musicStateEvent.isPlaying());
    }

    @Override
    public void onPause() {
        super.onPause();
        VisualizerController.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up an effect choice changed while the fragment was paused, before visualizer data
        // starts arriving again.
        refreshEffectMode();
        VisualizerController.addListener(this);
    }

    public void refreshEffectMode() {
        int newMode;
        if (MusicPreferences.getInstance().isEffectEnable()) {
            newMode = MusicPreferences.getInstance().getEffectType();
        } else {
            newMode = -1;
        }
        // The views are updated only when the mode differs from the stored one.
        if (newMode != effectMode) {
            effectMode = newMode;
            albumView.setEffectMode(effectMode != -1);
            effectView.setEffectDrawable(effectMode);
        }
    }

    public int getEffectMode() {
        return this.effectMode;
    }

    public void refreshLyricColor() {
        LyricView lyricView2 = lyricView;
        // Does nothing before initView has assigned lyricView.
        if (lyricView2 != null) {
            lyricView2.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
        }
    }
}
