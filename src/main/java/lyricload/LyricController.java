package lyricload;

import android.content.Context;

import com.prisario.music.model.lrc.view.LyricView;

import app.lyric.view.LyricScrollRenderer;
import app.lyric.view.LyricStaticRenderer;
import app.lyric.view.LyricViewCallback;
import l8.LyricCallback;
import l8.SongKey;
import lyric.model.LyricText;
import lyricview.LyricMessage;
import media.player.hd.video.player.R;

/**
 * Puts the lyrics loaded for one song into a LyricView. Each load makes a new controller; a result
 * is taken only while this controller is still the view's latest, so a late result for an earlier
 * song is dropped.
 */
public class LyricController implements LyricCallback {
    private final LyricView lyricView;
    private LyricListener listener;

    public LyricController(LyricView lyricView) {
        this.lyricView = lyricView;
        lyricView.setTag(R.id.lyric_controller, this);
    }

    public void setListener(LyricListener listener) {
        this.listener = listener;
    }

    public LyricListener getListener() {
        return listener;
    }

    /**
     * Timed and plain lyrics get the default renderer; anything else a "no lyrics" message.
     */
    public LyricViewCallback createViewCallback(LyricView lyricView, LyricText text) {
        if (text.getMode() == 0 || text.getMode() == 5) {
            return defaultCallback(lyricView, text);
        }
        return new LyricMessage(lyricView.getContext().getString(R.string.no_lrc_1));
    }

    public LyricViewCallback defaultCallback(LyricView lyricView, LyricText text) {
        return lyricView.isStaticMode() ? new LyricStaticRenderer(text) : new LyricScrollRenderer(text);
    }

    @Override
    public boolean canLoad(SongKey song) {
        return lyricView.getTag(R.id.lyric_controller) == this;
    }

    @Override
    public boolean needsRefresh(Context context) {
        return lyricView.getContext() == context;
    }

    @Override
    public void onLyricLoaded(SongKey song, LyricText lyrics) {
        lyricView.setLyricCallback(createViewCallback(lyricView, lyrics));
    }

    @Override
    public void onLyricRemoved(SongKey song) {
    }

    /**
     * Told when the lyric timing of the shown item is changed.
     */
    public interface LyricListener {
        void onLyricOffsetChanged(int offset);
    }
}
