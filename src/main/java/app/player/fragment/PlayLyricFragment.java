/*
 * Shows lyrics for the item that is playing and keeps them in step with playback. initView binds
 * the lyric view and wraps it in a LyricManager. It then seeds both by calling the same handlers
 * that bus events call later: an item change loads lyrics, progress events move the current time,
 * and state events switch the manager's playing state. Display options and offset events arrive
 * through onCustomEvent. onPause and onResume turn the manager's attached and running flags off
 * and on.
 */
package app.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.lrc.view.LyricView;

import app.audio.AudioController;
import app.dialog.DialogLrcSearch;
import app.dialog.DialogLyricSetting;
import app.lyric2.LyricHelper;
import app.media.util2.MusicPreferences;
import app.player.PlayerManager;

import lyricsettings.LyricDisplayOptions;

import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;

import eventbus.Subscribe;

import lyricload.LyricController;
import app.lyric.LyricManager;
import loading.LyricOffsetEvent;

import musicevent.MusicChangedEvent;

import media.player.hd.video.player.R;

import util.IntParser;
import util.ToastUtil;

public class PlayLyricFragment extends BaseFragment implements View.OnClickListener, LyricController.LyricListener {

    /**
     * Null until initView runs, which is why applyLyricSettings checks it before touching
     * anything.
     */
    private LyricView lyricView;
    private ImageView searchButton;

    /**
     * Set only by onMusicChanged and may be null, so onClick checks it before opening the search
     * dialog.
     */
    private MediaItem currentMedia;
    private LyricManager lyricManager;

    // Tells other screens that the lyric offset of the current item has changed
    @Override
    public void onLyricOffsetChanged(int offset) {
        AudioController.getInstance().post(new LyricOffsetEvent(currentMedia));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_lyric;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        lyricView = (LyricView) view.findViewById(R.id.music_play_lrc);
        searchButton = (ImageView) view.findViewById(R.id.music_play_search);
        view.findViewById(R.id.music_lyric_setting).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Must be built before applyLyricSettings runs at the end of initView, because that method
        // hands the options to lyricManager.
        lyricManager = new LyricManager((BaseActivity) activity, lyricView);
        // The view's time offset comes from getLyricOffset of the current item, the same source the
        // LyricOffsetEvent handler reads.
        lyricView.setTimeOffset(PlayerManager.getInstance().getCurrentItem().getLyricOffset());
        // Builds the events from the player's current state so lyrics and position show at once
        // instead of waiting for the first bus event.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        // Applies a fresh options object so the stored text size, colour, alignment and typeface
        // take effect when the screen opens.
        applyLyricSettings(new LyricDisplayOptions(true, true, false, true, true));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_lyric_setting) {
            DialogLyricSetting.show2((BaseActivity) activity, lyricManager.getLyricState());
        } else if (id == R.id.music_play_search) {
            // Search is refused with a toast when there is no item or the item reports itself
            // invalid.
            if (currentMedia == null || !currentMedia.isValid()) {
                ToastUtil.show(activity, R.string.unsupport_media_file);
            } else {
                // Shown through the child fragment manager, so the dialog belongs to this fragment
                // rather than the activity.
                DialogLrcSearch.newInstance(currentMedia).show(getChildFragmentManager(), null);
            }
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (event instanceof LyricDisplayOptions) {
            applyLyricSettings((LyricDisplayOptions) event);
        } else if (event instanceof LyricOffsetEvent) {
            MediaItem item = ((LyricOffsetEvent) event).getItem();
            // Offsets changed for some other track are ignored, so they cannot shift the lyrics of
            // the one on screen.
            if (IntParser.isSameItem(currentMedia, item))
                lyricView.setTimeOffset(item.getLyricOffset());
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        currentMedia = event.getItem();
        // Passing this as the listener is how onLyricOffsetChanged gets called back for the new
        // item.
        LyricHelper.loadLyricWithAction(lyricView, currentMedia, this);
        // Re-syncs the time right after loading; otherwise the new lyrics would sit at the wrong
        // line until the next progress event.
        lyricView.setCurrentTime(PlayerManager.getInstance().getPosition());
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        lyricView.setCurrentTime(event.getProgress());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        lyricManager.setState(event.isPlaying());
    }

    @Override
    public void onPause() {
        super.onPause();
        lyricManager.setAttached(false);
        // Attached and running are switched together here and in onResume, so the manager does no
        // work while the fragment is hidden.
        lyricManager.setRunning(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricManager.setAttached(true);
        lyricManager.setRunning(true);
    }

    /**
     * Each flag in the options chooses which stored preference is re-read and pushed to the view.
     * The options are then always handed to lyricManager, but only when the view is bound.
     */
    public void applyLyricSettings(LyricDisplayOptions lyricDisplayOptions) {
        if (lyricView != null) {
            if (lyricDisplayOptions.isTextSize())
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());

            if (lyricDisplayOptions.isTextColor())
                lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());

            if (lyricDisplayOptions.isAlign()) {
                // Falls back to 1 when no alignment is stored, and the typeface lookup below falls
                // back to 0.
                int align = MusicPreferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
            }

            if (lyricDisplayOptions.isTypeface()) {
                int id = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(id);
            }

            lyricManager.setDisplayOptions(lyricDisplayOptions);
        }
    }


}
